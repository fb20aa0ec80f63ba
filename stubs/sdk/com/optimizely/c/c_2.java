// Stand-in for the legacy Optimizely Android SDK (OptimizelyCodeBlock), not served, under the
// obfuscated names the code calls.
package com.optimizely.c;

/**
 * A named block of code branches. With no experiment running, execution takes the default branch.
 */
public final class c_2 {
    private final String name;
    private String[] branchNames = new String[0];

    public c_2(String name) {
        this.name = name;
    }

    /**
     * withBranchNames.
     */
    public c_2 a(String... branchNames) {
        this.branchNames = branchNames;
        return this;
    }

    /**
     * execute: runs the default branch.
     */
    public void a(b_2 defaultBranch, a_2... branches) {
        defaultBranch.a();
    }
}
