package co.qualator.shared_resources;

public final class BuildConfig {
}
