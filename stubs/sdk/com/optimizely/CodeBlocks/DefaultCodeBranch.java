// Stand-in for the legacy Optimizely Android SDK (DefaultCodeBranch), not served.
package com.optimizely.CodeBlocks;

/**
 * The branch that runs when no variation applies.
 */
public abstract class DefaultCodeBranch extends CodeBranch {
    public DefaultCodeBranch() {
        super(null);
    }
}
