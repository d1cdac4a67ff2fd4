// Stand-in for Sentry: TransactionFinishedCallback, run when a transaction finishes.
package io.sentry;

public interface TransactionFinishedCallback {
    void execute(ITransaction transaction);
}
