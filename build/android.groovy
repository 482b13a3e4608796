// Android build steps Maven lacks, run by gmavenplus at generate-sources:
// unpack every AAR dependency and put its classes.jar (and libs/*.jar) on the class paths in place of the .aar,
// stage src/main/res for Debian's aapt v1, run aapt for R.java and target/resources.ap_, write Robolectric's test_config.properties.
import groovyjarjarasm.asm.ClassReader
import org.apache.maven.artifact.DefaultArtifact
import org.apache.maven.artifact.handler.DefaultArtifactHandler
import org.apache.maven.artifact.resolver.filter.ArtifactFilter
import org.apache.maven.model.Resource
import java.util.zip.ZipFile

def appPkg = 'com.flashap.vpn', maxApi = 29
def framework = '/usr/share/android-framework-res/framework-res.apk'
def base = project.basedir, target = new File(project.build.directory)
def rDir = new File(target, 'generated-sources/r')

def handler = { String type -> def h = new DefaultArtifactHandler(type); h.extension = type; h.language = 'java'; h.addedToClasspath = true; h }

// aapt v1 (API 29 framework) can't read some newer values syntax; rewrite it.
def fixValues = { String s ->
  s = s.replace('<attr name="android:lStar"/>', '<attr name="android_lStar" format="float"/>')
  s = s.replaceAll(/<id\s+name=/, '<item type="id" name=').replaceAll(/<\/id>/, '</item>')
  s.replaceAll(/<attr\b[^>]*name="android:[^"]*"[^>]*>/) { String tag -> tag.replaceAll(/\s+format="[^"]*"/, '') }
}
def apiOf = { String dirName -> def m = dirName =~ /-v(\d+)$/; m.find() ? m.group(1) as int : 0 }

// R classes a jar's bytecode refers to: CONSTANT_Class entries named <pkg>/R$<type>
def rPackagesOf = { File jar ->
  def pkgs = [] as Set
  if (!jar.exists()) return pkgs
  new ZipFile(jar).withCloseable { z ->
    z.entries().findAll { it.name.endsWith('.class') }.each { e ->
      try {
        def cr = new ClassReader(z.getInputStream(e).bytes), buf = new char[cr.maxStringLength]
        for (int i = 1; i < cr.itemCount; i++) {
          int off = cr.getItem(i)
          if (off > 0 && cr.b[off - 1] == 7) {
            def m = cr.readUTF8(off, buf) =~ /^(.+)\/R\$\w+$/
            if (m.find()) pkgs << m.group(1).replace('/', '.')
          }
        }
      } catch (IllegalArgumentException ignored) { }
    }
  }
  pkgs
}

def unpack = { File aar, File dir ->
  dir.deleteDir(); dir.mkdirs()
  new ZipFile(aar).withCloseable { z ->
    z.entries().findAll { !it.directory }.each { e ->
      def parts = e.name.split('/')
      if (parts[0] == 'res' && parts.length > 2 && apiOf(parts[1]) > maxApi) return
      def out = new File(dir, e.name); out.parentFile.mkdirs()
      if (parts[0] == 'res' && parts[1].startsWith('values') && e.name.endsWith('.xml')) out.setText(fixValues(z.getInputStream(e).getText('UTF-8')), 'UTF-8')
      else out.bytes = z.getInputStream(e).bytes
    }
  }
}

// 1. AARs -> class path
project.artifactFilter = { true } as ArtifactFilter
def artifacts = new LinkedHashSet(project.artifacts)
def resDirs = [], assetDirs = [], rPkgs = new TreeSet()
project.artifacts.findAll { it.type == 'aar' }.each { a ->
  def dir = new File(target, "aar/${a.groupId}/${a.artifactId}-${a.version}"), stamp = new File(dir, '.r-packages')
  if (!stamp.exists()) {
    unpack(a.file, dir)
    def jars = [new File(dir, 'classes.jar')] + (new File(dir, 'libs').listFiles()?.findAll { it.name.endsWith('.jar') } ?: [])
    stamp.text = jars.collectMany { rPackagesOf(it) }.unique().join('\n')
  }
  rPkgs.addAll(stamp.readLines().findAll())
  new File(dir, 'libs').listFiles()?.findAll { it.name.endsWith('.jar') }?.each { j ->
    def x = new DefaultArtifact(a.groupId, "${a.artifactId}-${j.name - '.jar'}", a.version, a.scope, 'jar', null, handler('jar'))
    x.file = j; artifacts << x
  }
  a.file = new File(dir, 'classes.jar'); a.artifactHandler = handler('aar')
  if (new File(dir, 'res').list()) resDirs << new File(dir, 'res')
  if (new File(dir, 'assets').list()) assetDirs << new File(dir, 'assets')
}
project.resolvedArtifacts = artifacts

// 2. stage the app's res: navigation/ -> xml/ (aapt v1 has no navigation type), forward @id -> @+id
def appRes = new File(target, 'app-res'), navNames = []
appRes.deleteDir()
new File(base, 'src/main/res').eachFileRecurse { f ->
  if (f.directory) return
  def folder = f.parentFile.name, isNav = folder ==~ /navigation(-.*)?/
  def out = new File(appRes, (isNav ? folder.replaceFirst('navigation', 'xml') : folder) + '/' + f.name)
  out.parentFile.mkdirs()
  if (isNav) navNames << (f.name - '.xml')
  if (!f.name.endsWith('.xml')) { out.bytes = f.bytes; return }
  def s = f.getText('UTF-8').replace('@navigation/', '@xml/')
  out.setText(folder.startsWith('values') ? fixValues(s) : s.replace('"@id/', '"@+id/'), 'UTF-8')
}

// 3. aapt: R.java for the app and for every package whose R the libraries read, plus the resource apk
def manifest = new File(base, 'src/main/AndroidManifest.xml'), assets = new File(base, 'src/main/assets')
def apk = new File(target, 'resources.ap_')
rDir.deleteDir(); rDir.mkdirs()
def cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors', '-M', manifest.path, '-I', framework,
           '-J', rDir.path, '-F', apk.path, '-S', appRes.path]
resDirs.each { cmd += ['-S', it.path] }
([assets].findAll { it.directory } + assetDirs).each { cmd += ['-A', it.path] }
rPkgs.removeAll([appPkg, 'android'])
if (rPkgs) cmd += ['--extra-packages', rPkgs.join(':')]
new File(target, 'aapt-command.txt').text = cmd.join(' ') + '\n'
def proc = cmd.execute(), err = new StringBuilder()
proc.consumeProcessOutput(err, err)
if (proc.waitFor() != 0) throw new IllegalStateException("aapt failed (command in target/aapt-command.txt):\n$err")
if (navNames) {
  def r = new File(rDir, appPkg.replace('.', '/') + '/R.java'), s = r.text.trim()
  def alias = navNames.unique().collect { "    public static final int $it = xml.$it;" }.join('\n')
  r.text = s.substring(0, s.length() - 1) + "  public static final class navigation {\n$alias\n  }\n}\n"
}
project.addCompileSourceRoot(rDir.path)
def stubs = new File(base, 'stubs/src')
if (stubs.directory) project.addCompileSourceRoot(stubs.path)

// 4. Robolectric reads the manifest, resource apk and assets named in com/android/tools/test_config.properties
def testRes = new File(target, 'generated-test-resources/android'), cfg = new File(testRes, 'com/android/tools/test_config.properties')
cfg.parentFile.mkdirs()
cfg.text = """android_merged_manifest=${manifest.path}
android_resource_apk=${apk.path}
android_merged_assets=${assets.path}
android_custom_package=$appPkg
"""
project.addTestResource(new Resource(directory: testRes.path))
