// Stand-in for the legacy Optimizely Android SDK (CodeBranch), not served.
package com.optimizely.CodeBlocks;

/**
 * One named branch of a code block; execute() is its code.
 */
public abstract class CodeBranch {
    private final String name;

    public CodeBranch(String name) {
        this.name = name;
    }

    public abstract void execute();
}
