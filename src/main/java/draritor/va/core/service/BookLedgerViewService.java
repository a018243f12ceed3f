/*
 * Counts and pages ledger rows for one organization within a date range and transaction type.
 * subOrganizationId is a Long and may be passed as null, unlike the primitive organizationId. The
 * count method also takes offset and limit.
 */
package draritor.va.core.service;

import draritor.va.core.entity.view.BookLedgerView;
import java.util.Date;
import java.util.List;

public interface BookLedgerViewService {

	Long countCOTransaction(Date dateFrom, Date dateTo, long organizationId, Long subOrganizationId, String transactionType, int offset, int limit);

	List<BookLedgerView> findAllCoTransaction(Date dateFrom, Date dateTo, long organizationId, Long subOrganizationId, String transactionType, int offset, int limit);
}
