package tw.melvono.slowclock.db;

/**
 * Exception for when getLastId() failed. 
 * 
 * 
 */
public class DaoLastIdFailureException extends DaoException {

	/**
	 * Empty constructor.
	 */
	public DaoLastIdFailureException() {
		// Thrown by getLastId when the last_insert_rowid query returns no row, and also by the
		// sys-id image lookup when no clock matches.
		super();
	}

	/**
	 * Constructor for an exception with a message.
	 * 
	 * @param detailMessage
	 *            detail message of the exception.
	 */
	public DaoLastIdFailureException(String detailMessage) {
		super(detailMessage);
	}

	/**
	 * Constructor for an exception with a previous underlying exception.
	 * 
	 * @param throwable
	 *            underlying "throwing" object/exception.
	 */
	public DaoLastIdFailureException(Throwable throwable) {
		super(throwable);
	}

	/**
	 * Constructor for an exception with a message, and a previous underlying
	 * exception.
	 * 
	 * @param detailMessage
	 *            detail message of the exception.
	 * @param throwable
	 *            underlying "throwing" object/exception.
	 */
	public DaoLastIdFailureException(String detailMessage, Throwable throwable) {
		// A subclass of DaoException, so callers catching DaoException also receive this failure.
		super(detailMessage, throwable);
	}

}
