/*
 * Holds one shared ReflectionFactory and passes Kotlin reflection requests to it through
 * JVM-static helpers. The factory is the kotlin-reflect implementation when that class loads and
 * instantiates. Otherwise it is the plain ReflectionFactory.
 */
package app.support

import kotlin.jvm.internal.FunctionBase
import kotlin.jvm.internal.FunctionReference
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.PropertyReference0
import kotlin.reflect.KClass

/**
 * 提供反射支持
 */
object Reflection {
    @JvmField
    val factory: ReflectionFactory = try {
        // These four failures turn into null, and the elvis then falls back to the base factory.
        // Any other exception thrown by newInstance escapes the object's initializer.
        Class.forName("kotlin.reflect.jvm.internal.ReflectionFactoryImpl")
            .newInstance() as ReflectionFactory
    } catch (e: ClassCastException) {
        null
    } catch (e: ClassNotFoundException) {
        null
    } catch (e: InstantiationException) {
        null
    } catch (e: IllegalAccessException) {
        null
    } ?: ReflectionFactory()

    @JvmField
    val EMPTY_CLASSES = arrayOf<KClass<*>>()

    @JvmStatic
    fun functionOf(reference: FunctionReference) = factory.function(reference)

    @JvmStatic
    fun classOf(c: Class<*>) = factory.classFor(c)

    /**
     * The second argument is always an empty string.
     */
    @JvmStatic
    fun declarationContainerOf(c: Class<*>) = factory.declarationContainer(c, "")

    @JvmStatic
    fun property0Of(reference: PropertyReference0) = factory.property0(reference)

    @JvmStatic
    fun renderFunctionName(q: FunctionBase<*>) = factory.renderFunctionName(q)

    @JvmStatic
    fun renderLambdaName(lambda: Lambda<*>) = factory.renderLambdaName(lambda)

}
