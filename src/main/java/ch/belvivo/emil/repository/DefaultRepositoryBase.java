package ch.belvivo.emil.repository;

/**
 * Concrete, empty subclass of {@link RepositoryBase}.
 */
public final class DefaultRepositoryBase<T> extends RepositoryBase<T> {
}
