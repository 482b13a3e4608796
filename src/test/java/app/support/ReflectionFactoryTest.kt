/*
 * Checks that renderLambdaName prints a one-argument lambda with boxed parameter and result types.
 * It also checks that classOf keeps the Java class's simple name.
 */
package app.support

import kotlin.jvm.internal.Lambda
import org.junit.Assert.assertEquals
import org.junit.Test

class ReflectionFactoryTest {
    @Test
    fun rendersALambdasFunctionName() {
        val length = @JvmSerializableLambda { s: String -> s.length }
        assertEquals("Function1<java.lang.String, java.lang.Integer>", Reflection.renderLambdaName(length as Lambda<*>))
        assertEquals("String", Reflection.classOf(String::class.java).simpleName)
    }
}
