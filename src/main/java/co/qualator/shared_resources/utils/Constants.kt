package co.qualator.shared_resources.utils
