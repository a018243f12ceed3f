package draritor.va.core.service.impl;

import draritor.va.core.common.util.FormatterUtil;
import draritor.va.core.entity.view.BookLedgerView;
import draritor.va.core.service.BookLedgerViewService;

import java.util.Date;
import java.util.List;

import org.springframework.stereotype.Service;

@Service("bookLedgerViewService")
public class BookLedgerViewServiceImpl extends HibernateService implements BookLedgerViewService {

	/**
	 * The number of rows that findAllCoTransaction finds from offset 0 with every row.
	 */
	@Override
	public Long countCOTransaction(Date dateFrom, Date dateTo, long organizationId, Long subOrganizationId, String transactionType,
			int offset, int limit) {
		return count(BookLedgerView.class, criteria(dateFrom, dateTo, organizationId, subOrganizationId, transactionType));
	}

	/**
	 * The rows of the organization and transaction type posted from the start of dateFrom to the
	 * end of dateTo, oldest first.
	 */
	@Override
	public List<BookLedgerView> findAllCoTransaction(Date dateFrom, Date dateTo, long organizationId, Long subOrganizationId,
			String transactionType, int offset, int limit) {
		return page(search(BookLedgerView.class, "postDate, bookLedgerId",
				criteria(dateFrom, dateTo, organizationId, subOrganizationId, transactionType)), offset, limit);
	}

	private Object[] criteria(Date dateFrom, Date dateTo, long organizationId, Long subOrganizationId, String transactionType) {
		return new Object[] { "organizationId = ?", organizationId, "subOrganizationId = ?", subOrganizationId,
				"transactionType = ?", transactionType, "postDate >= ?", FormatterUtil.discardTimeDetail(dateFrom),
				"postDate <= ?", FormatterUtil.setOneMilisecondBeforeMidnight(dateTo) };
	}
}
