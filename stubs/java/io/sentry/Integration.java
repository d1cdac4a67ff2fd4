// Stand-in for Sentry: Integration, a feature that the options carry.
package io.sentry;

/**
 * Empty in this stub; Sentry's Integration declares a register method that the SDK calls at init,
 * so an integration added here does nothing.
 */
public interface Integration {
}
