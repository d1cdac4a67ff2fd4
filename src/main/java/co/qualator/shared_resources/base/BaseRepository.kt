package co.qualator.shared_resources.base

/**
 * Base [class][Object] for all repositories.
 */
open class BaseRepository {
}
