// Stand-in for Sentry: ITransaction, a traced transaction.
package io.sentry;

public interface ITransaction {
    String getName();
}
