package ch.belvivo.emil.repository;

/**
 * Empty base type for repositories.
 */
public abstract class RepositoryBase<T> {
}
