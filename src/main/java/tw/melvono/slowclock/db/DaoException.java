package tw.melvono.slowclock.db;

/**
 * Generic Data Access Object (DAO) exception.
 * 
 * 
 */
public class DaoException extends Exception {

	/**
	 * Empty constructor.
	 */
	public DaoException() {
		// Base of the package's checked exceptions, so callers can catch every database failure
		// with one clause.
		super();
	}

	/**
	 * Constructor for a generic exception with a message.
	 * 
	 * @param detailMessage
	 *            detail message of the exception.
	 */
	public DaoException(String detailMessage) {
		super(detailMessage);
	}

	/**
	 * Constructor for a generic exception with a previous underlying exception.
	 * 
	 * @param throwable
	 *            underlying "throwing" object/exception.
	 */
	public DaoException(Throwable throwable) {
		// Keeps the original cause, typically an SQLException wrapped by the helper methods, as
		// the chained cause.
		super(throwable);
	}

	/**
	 * Constructor for a generic exception with a message, and a previous
	 * underlying exception.
	 * 
	 * @param detailMessage
	 *            detail message of the exception.
	 * @param throwable
	 *            underlying "throwing" object/exception.
	 */
	public DaoException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

}
