// Stand-in for the legacy Optimizely Android SDK (OptimizelyCodeBlock), not served.
package com.optimizely.CodeBlocks;

/**
 * A named block of code branches. With no experiment running, execution takes the default branch.
 */
public final class OptimizelyCodeBlock {
    private final String name;
    private String[] branchNames = new String[0];

    public OptimizelyCodeBlock(String name) {
        this.name = name;
    }

    public OptimizelyCodeBlock withBranchNames(String... branchNames) {
        this.branchNames = branchNames;
        return this;
    }

    /**
     * Runs the default branch.
     */
    public void execute(DefaultCodeBranch defaultBranch, CodeBranch... branches) {
        defaultBranch.execute();
    }
}
