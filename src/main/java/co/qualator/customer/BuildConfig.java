package co.qualator.customer;

public final class BuildConfig {
}
