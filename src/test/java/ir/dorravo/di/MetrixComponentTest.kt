/*
 * Builds a MetrixComponent directly from an AppModule, without the start provider, and checks that
 * every public Provider field and each listed member yields a non-null value.
 */
package ir.dorravo.di

import ir.dorravo.TestHost
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import javax.inject.Provider

@RunWith(RobolectricTestRunner::class)
class MetrixComponentTest {
    @Test
    fun everyPartIsBuilt() {
        val component = MetrixComponent(AppModule(TestHost.application))
        // Reflection's fields holds only public fields, and the filter keeps those whose declared
        // type is exactly Provider. The field name serves as the failure message.
        MetrixComponent::class.java.fields.filter { it.type == Provider::class.java }.forEach {
            assertNotNull(it.name, (it.get(component) as Provider<*>).get())
        }
        listOf(component.createSession(), component.coreService, component.manager, component.sender, component.store,
            component.config, component.crashReporter).forEach(::assertNotNull)
    }
}
