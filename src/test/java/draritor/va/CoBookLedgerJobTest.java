/*
 * Tests the administrator's view of one CO's book ledger: searching it by date range from the CO
 * view page, and exporting it. Class setup writes rows straight into BOOK_LEDGER_VIEW once for
 * both tests. These are 12 matching rows, plus rows a second outside the range, a row of another
 * transaction type and a row of another CO. Because every non-matching row is numbered OUT,
 * asserting that "OUT" never appears checks each filter at once. Both tests reach the results
 * through openLedgerAndSearch, and the export test then compares every format against the same 12
 * rows.
 */
package draritor.va;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipFile;

import javax.sql.DataSource;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The CO book ledger, searched from the CO view page and exported.
 */
public class CoBookLedgerJobTest extends WebAppJobSupport {

	/**
	 * Next primary key for inserted ledger rows. It is increased after each insert, starting at
	 * 700100. It is static because the class-level setup uses it.
	 */
	private static long ledgerId = 700100;

	/**
	 * CO 700101 has 12 "CO" rows from 2 to 4 March 2026 (the first at midnight, the last a
	 * second before the next day), rows a moment outside the range and a "SUB" row; CO 700102
	 * has rows in the range too.
	 */
	@BeforeClass
	public static void ledgerRows() throws Exception {
		long co = registerCo("700101").getOrganizationId();
		long other = registerCo("700102").getOrganizationId();
		try (Connection connection = ((DataSource) bean("dataSource")).getConnection()) {
			// Rows are inserted newest first, while the grid is asserted oldest first.
			for (int i = 12; i >= 1; i--) {
				// Row 1 falls at the first second of 2 March and row 12 at the last second of 4
				// March, so both range edges are covered. The other rows fall on day 2 + i/5 at
				// hour 10 + i%5. For example, i = 2 gives 2 March 12:00, i = 7 gives 3 March 12:00
				// and i = 11 gives 4 March 11:00.
				String time = i == 1 ? "2026-03-02 00:00:00" : i == 12 ? "2026-03-04 23:59:59"
						: "2026-03-0" + (2 + i / 5) + " 1" + (i % 5) + ":00:00";
				// Numbers are zero-padded (IN01 to IN12), so a search for IN1 cannot match IN10 to
				// IN12. drCr alternates with i%2: odd rows get 1, which the grid shows as Debit,
				// and even rows get 0, shown as Credit.
				insert(connection, co, "CO", time, "IN" + (i < 10 ? "0" : "") + i, i % 2);
			}
			// OUT1 is a second before the range, OUT2 is the first second after it, OUT3 has type
			// SUB and OUT4 belongs to the other CO.
			insert(connection, co, "CO", "2026-03-01 23:59:59", "OUT1", 1);
			insert(connection, co, "CO", "2026-03-05 00:00:00", "OUT2", 1);
			insert(connection, co, "SUB", "2026-03-03 10:00:00", "OUT3", 1);
			insert(connection, other, "CO", "2026-03-03 10:00:00", "OUT4", 1);
		}
	}

	/**
	 * Every row gets the fixed type code PAY, named Payment, an amount of 1500.25 and a balance
	 * after transaction of 5000. The number becomes the transaction number "TRX-" plus the number,
	 * and the description "Ledger " plus the number.
	 */
	private static void insert(Connection connection, long organizationId, String type, String time, String number, long drCr)
			throws Exception {
		try (PreparedStatement insert = connection.prepareStatement("insert into BOOK_LEDGER_VIEW (bookLedgerId, organizationId, "
				+ "transactionType, postDate, transTypeCode, transTypeName, transactionNumber, description, trxAmount, drCr, "
				+ "balanceAfterTransaction) values (?, ?, ?, ?, 'PAY', 'Payment', ?, ?, ?, ?, 5000)")) {
			insert.setLong(1, ledgerId++);
			insert.setLong(2, organizationId);
			insert.setString(3, type);
			insert.setTimestamp(4, Timestamp.valueOf(time));
			insert.setString(5, "TRX-" + number);
			insert.setString(6, "Ledger " + number);
			insert.setBigDecimal(7, new java.math.BigDecimal("1500.25"));
			insert.setLong(8, drCr);
			insert.executeUpdate();
		}
	}

	private void openLedgerAndSearch() {
		login(ADMIN, ADMIN_PASSWORD);
		click("menuCoAccount");
		searchCoAndClick("700101", "View");
		click("btnViewLedger");
		// The date boxes take day/month/year text, so this range is 2 to 4 March 2026.
		type("dateBoxFrom", "02/03/2026");
		type("dateBoxTo", "04/03/2026");
		click("btnSearch");
	}

	@Test
	public void searchShowsOnlyTheCoRowsInTheRangePagedAndBackReturnsToTheView() {
		openLedgerAndSearch();
		// The inquiry time starts with today's date in the same day-month-year style as the rows.
		assertTrue(text("lblInquiryTime").startsWith(new SimpleDateFormat("dd MMMM yyyy").format(new Date())));
		assertEquals("Administrator", text("lblAccount"));
		assertEquals("02 March 2026 - 04 March 2026", text("lblPeriod"));
		String page1 = cells("gridSearchResult");
		// Each row reads: sequence, post date, type name, transaction number, description, amount
		// with a thousands separator, Debit or Credit, and balance.
		assertTrue(page1, page1.contains("1 02 March 2026 00:00:00 Payment TRX-IN01 Ledger IN01 1,500.25 Debit 5,000.00"));
		assertTrue(page1, page1.contains("2 02 March 2026 12:00:00 Payment TRX-IN02 Ledger IN02 1,500.25 Credit 5,000.00"));
		assertTrue(page1, page1.contains("10 04 March 2026 10:00:00 Payment TRX-IN10"));
		assertEquals(10, rows("gridSearchResult").size());
		assertFalse(page1.contains("OUT"));
		nextPage();
		String page2 = cells("gridSearchResult");
		assertTrue(page2, page2.contains("11 04 March 2026 11:00:00 Payment TRX-IN11"));
		assertTrue(page2, page2.contains("12 04 March 2026 23:59:59 Payment TRX-IN12"));
		// The 12 matching rows split into pages of 10 and 2.
		assertEquals(2, rows("gridSearchResult").size());
		// Back returns to the CO view page the ledger was opened from.
		click("btnBack");
		assertEquals("700101", text("lblCoCode"));
	}

	@Test
	public void exportDownloadsEveryRowOfTheRangeAsPdfCsvAndExcel() throws Exception {
		// A DevTools command lets Chrome save downloads into a fresh temporary folder without
		// asking, so the test can read the files.
		File folder = Files.createTempDirectory("ledger").toFile();
		Map<String, Object> download = new HashMap<String, Object>();
		download.put("behavior", "allow");
		download.put("downloadPath", folder.getAbsolutePath());
		driver.executeCdpCommand("Browser.setDownloadBehavior", download);
		openLedgerAndSearch();
		// Export stays disabled until a format is chosen from the list.
		assertFalse(zk("btnExport").isEnabled());
		String[][] formats = { { "PDF", "pdf" }, { "CSV", "csv" }, { "EXCEL", "xlsx" } };
		for (String[] format : formats) {
			select("listBoxExport", format[0]);
			click("btnExport");
			// The file name is the community name plus "-book-ledger." and the format's extension.
			File file = new File(folder, "CO 700101-book-ledger." + format[1]);
			// Polls up to 100 times at 100 ms, waiting about 10 seconds for the download. If the
			// file never appears, reading it fails below.
			for (int i = 0; i < 100 && !file.exists(); i++) {
				Thread.sleep(100);
			}
			String content;
			if ("pdf".equals(format[1])) {
				PdfReader reader = new PdfReader(file.getAbsolutePath());
				StringBuilder text = new StringBuilder();
				// Text is taken from every page, since the 12 rows may run over more than one PDF
				// page.
				for (int page = 1; page <= reader.getNumberOfPages(); page++) {
					text.append(new PdfTextExtractor(reader).getTextFromPage(page));
				}
				content = text.toString();
			} else if ("csv".equals(format[1])) {
				content = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
			} else {
				// An xlsx file is a zip archive whose cell strings sit in the shared strings part,
				// so that XML holds the text to search.
				try (ZipFile zip = new ZipFile(file)) {
					content = new String(zip.getInputStream(zip.getEntry("xl/sharedStrings.xml")).readAllBytes(), StandardCharsets.UTF_8);
				}
			}
			assertTrue(content, content.contains("CO 700101") && content.contains("02 March 2026 - 04 March 2026"));
			// All 12 rows must be present even though the grid shows only 10 per page, so the
			// export covers the whole range, not the current page.
			for (int i = 1; i <= 12; i++) {
				assertTrue(format[0] + " row " + i, content.contains("TRX-IN" + (i < 10 ? "0" : "") + i));
			}
			assertFalse(content.contains("OUT"));
		}
	}
}
