package unnamed;

import java.lang.reflect.InvocationTargetException;

import org.junit.runners.BlockJUnit4ClassRunner;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.junit.runners.model.Statement;

/**
 * Runs each test in a newly started MIDlet: the test class is loaded again by that MIDlet's class
 * loader, so that the test sees the very classes and statics the MIDlet runs on.
 */
public class PhoneRunner extends BlockJUnit4ClassRunner {

    public PhoneRunner(Class klass) throws InitializationError {
        super(klass);
    }

    protected Statement methodInvoker(final FrameworkMethod method, Object test) {
        return new Statement() {
            public void evaluate() throws Throwable {
                // Each test gets a fresh MIDlet with an in-memory store, so no test sees another's
                // records.
                ClassLoader loader = Phone.start(false).getClass().getClassLoader();
                // JUnit's own instance is not used; the test runs on this copy loaded by the
                // MIDlet's loader.
                Class inside = loader.loadClass(getTestClass().getName());
                try {
                    inside.getMethod(method.getName(), new Class[0]).invoke(inside.newInstance(), new Object[0]);
                } catch (InvocationTargetException e) {
                    // Unwrapped so JUnit reports the test's own failure.
                    throw e.getCause();
                } finally {
                    // Ended even when the test fails, so the next start does not meet a running
                    // MIDlet.
                    Phone.end();
                }
            }
        };
    }
}
