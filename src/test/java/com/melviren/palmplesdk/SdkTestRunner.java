package com.melviren.palmplesdk;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/** Keeps Apache HttpClient out of Robolectric's sandbox, whose android-all holds an older org.apache.http. */
public class SdkTestRunner extends RobolectricTestRunner {
   public SdkTestRunner(Class<?> c) throws InitializationError {
      super(c);
   }

   @Override
   protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod m) {
      // The trailing dot limits the match to that package. Its classes then load from the test
      // classpath, not from the sandbox's android-all.
      return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(m))
            .doNotAcquirePackage("org.apache.http.").build();
   }
}
