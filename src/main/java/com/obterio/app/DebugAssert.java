/*
 * Wraps JUnit's Assert so checks can stay in app code: each method calls the matching Assert
 * method only when isDebugEnabled is true, and otherwise returns without checking.
 */
package com.obterio.app;

import junit.framework.Assert;

public class DebugAssert {

    /**
     * Fixed to false, so every assertion below is skipped and never throws; changing this one
     * return turns them all on at once.
     */
    private static boolean isDebugEnabled(){
        return false;
    }

    public static void assertNotNull(Object obj) {
        if(isDebugEnabled()){
            Assert.assertNotNull(obj);
        }
    }

    public static void assertNotNullWithMessage(String failureMessage, Object object) {
        if(isDebugEnabled()){
            Assert.assertNotNull(failureMessage, object);
        }
    }

    public static void assertTrue(boolean bool) {
        if(isDebugEnabled()){
            Assert.assertTrue(bool);
        }
    }

    public static void failWithMessage(String failureMessage) {
        if(isDebugEnabled()){
            Assert.fail(failureMessage);
        }
    }

    public static void fail() {
        if(isDebugEnabled()){
            Assert.fail();
        }
    }
}
