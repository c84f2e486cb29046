package tw.melvono.slowclock.db;

/**
 * Exception for when a record could not be found.
 * 
 * 
 */
public class DaoRecordNotFoundException extends DaoException {

	/**
	 * Empty constructor.
	 */
	public DaoRecordNotFoundException() {
		// None of the shown helper methods throw this; a missing row surfaces as a null result, a
		// false result, or DaoLastIdFailureException.
		super();
	}

	/**
	 * Constructor for an exception with a message.
	 * 
	 * @param detailMessage
	 *            detail message of the exception.
	 */
	public DaoRecordNotFoundException(String detailMessage) {
		super(detailMessage);
	}

	/**
	 * Constructor for an exception with a previous underlying exception.
	 * 
	 * @param throwable
	 *            underlying "throwing" object/exception.
	 */
	public DaoRecordNotFoundException(Throwable throwable) {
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
	public DaoRecordNotFoundException(String detailMessage, Throwable throwable) {
		// A subclass of DaoException, so a generic DaoException handler also covers it.
		super(detailMessage, throwable);
	}

}
