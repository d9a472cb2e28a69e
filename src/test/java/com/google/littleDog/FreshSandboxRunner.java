/*
 * Extends Robolectric's runner only in how each test's class loader is configured: it adds the
 * library's two packages, plus a package name unique to the test method, to the instrumented set.
 */
package com.google.littleDog;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Runs each test in a sandbox of its own, so that each starts as a new process would: the
 * library keeps its state in static fields and its windows in the window manager. The library's
 * packages are instrumented, so that its System.currentTimeMillis follows the looper's clock.
 */
public class FreshSandboxRunner extends RobolectricTestRunner {

    public FreshSandboxRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // The fresh.<class>.<method> package matches no class. It only makes each test's
        // configuration different, so no sandbox is reused between tests.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .addInstrumentedPackage("com.google.littleDog")
                .addInstrumentedPackage("com.google.utils")
                .addInstrumentedPackage("fresh." + method.getDeclaringClass().getName() + "." + method.getName())
                .build();
    }
}
