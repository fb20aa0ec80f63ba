// Stand-in for the legacy Optimizely Android SDK (DefaultCodeBranch), not served, under the
// obfuscated names the code calls.
package com.optimizely.c;

/**
 * The branch that runs when no variation applies.
 */
public abstract class b_2 extends a_2 {
    public b_2() {
        super(null);
    }
}
