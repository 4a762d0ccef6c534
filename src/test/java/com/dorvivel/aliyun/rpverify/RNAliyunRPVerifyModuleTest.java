/*
 * Exercises the verification module as JS would: it rejects before init, resolves on a pass
 * through both start entry points after init, and rejects an empty token with its own code.
 */
package com.dorvivel.aliyun.rpverify;

import static org.junit.Assert.assertEquals;

import com.dorvivel.cfds.JsSide;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RNAliyunRPVerifyModuleTest {

    @Test
    public void verifyResolvesOnPassAndRejectsWithTheResult() {
        // Looked up by its JS name, so the test also checks the registration.
        RNAliyunRPVerifyModule module = new JsSide().module("RNYJRPVerify");
        // Before init the service answers AUDIT_EXCEPTION.
        JsSide.Result early = new JsSide.Result();
        module.start("token-1", early.promise);
        assertEquals("-2", early.await().error.getString("code"));
        assertEquals("verification error", early.error.getString("message"));

        module.init();
        JsSide.Result passed = new JsSide.Result();
        module.start("token-1", passed.promise);
        assertEquals("认证通过", passed.await().value);
        JsSide.Result nativePassed = new JsSide.Result();
        module.startByNative("token-2", nativePassed.promise);
        assertEquals("认证通过", nativePassed.await().value);

        // An empty token rejects with -1, unlike the -2 of the pre-init case.
        JsSide.Result empty = new JsSide.Result();
        module.startByNative("", empty.promise);
        assertEquals("-1", empty.await().error.getString("code"));
        assertEquals("not verified", empty.error.getString("message"));
    }
}
