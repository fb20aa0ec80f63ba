// Stand-in for the legacy Optimizely Android SDK (CodeBranch), not served, under the obfuscated
// names the code calls.
package com.optimizely.c;

/**
 * One named branch of a code block; a() is its code.
 */
public abstract class a_2 {
    private final String name;

    public a_2(String name) {
        this.name = name;
    }

    public abstract void a();
}
