package co.qualator.shared_resources.extensions
