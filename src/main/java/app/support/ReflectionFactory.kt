package app.support

import kotlin.jvm.internal.ClassReference
import kotlin.jvm.internal.FunctionBase
import kotlin.jvm.internal.PackageReference
import kotlin.jvm.internal.FunctionReference
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.PropertyReference0
import kotlin.reflect.KClass
import kotlin.reflect.KDeclarationContainer
import kotlin.reflect.KFunction
import kotlin.reflect.KProperty0

/**
 * Gives default answers for Reflection without kotlin-reflect. References are returned unchanged,
 * classes and packages are wrapped in the stdlib's light reference types, and names are built from
 * the generated class's interface. Every method is open so that a fuller factory can override it.
 */
open class ReflectionFactory {
    open fun function(reference: FunctionReference): KFunction<*> = reference

    open fun classFor(c: Class<*>): KClass<*> = ClassReference(c)

    open fun declarationContainer(c: Class<*>, s: String): KDeclarationContainer = PackageReference(c, s)

    open fun property0(reference: PropertyReference0): KProperty0<*> = reference

    open fun renderFunctionName(q: FunctionBase<*>): String {
        // Reads the first generic interface of the runtime class, such as
        // kotlin.jvm.functions.Function1<java.lang.String, kotlin.Unit>. It then drops the
        // 21-character package prefix, leaving Function1<java.lang.String, kotlin.Unit>.
        val s = q::class.java.genericInterfaces[0].toString()
        return when {
            s.startsWith("kotlin.jvm.functions.") -> s.substring(21)
            else -> s
        }
    }

    open fun renderLambdaName(lambda: Lambda<*>): String = renderFunctionName(lambda)
}
