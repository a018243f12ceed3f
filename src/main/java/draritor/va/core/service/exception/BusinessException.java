package draritor.va.core.service.exception;

/**
 * Thrown by the services when a business operation cannot be carried out.
 */
public class BusinessException extends Exception {

	private static final long serialVersionUID = 1L;
}
