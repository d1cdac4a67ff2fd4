// Stand-in for Branch: BranchUtil, the test-mode flag.
package io.branch.referral;

public final class BranchUtil {
    /** test mode (set by the app before Branch starts) */
    public static boolean a;

    private BranchUtil() {
    }
}
