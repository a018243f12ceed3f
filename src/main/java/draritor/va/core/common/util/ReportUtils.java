/*
 * Turns a compiled JasperReports template into a file download on a ZK page. The template is
 * filled once, the result is exported into an in-memory byte buffer, and the whole buffer goes to
 * Filedownload.save with the MIME type and file extension of the chosen format. Format names are
 * matched exactly and are case-sensitive. Any other value, including null, still fills the report
 * but sends nothing. A JRException from filling or exporting is rethrown as IllegalStateException
 * naming the file.
 */
package draritor.va.core.common.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Map;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.export.JRCsvExporter;
import net.sf.jasperreports.engine.export.ooxml.JRXlsxExporter;
import net.sf.jasperreports.export.SimpleExporterInput;
import net.sf.jasperreports.export.SimpleOutputStreamExporterOutput;
import net.sf.jasperreports.export.SimpleWriterExporterOutput;

import org.zkoss.zul.Filedownload;

public class ReportUtils {

	/**
	 * Fills the compiled report with the data source and parameters and sends it to the browser
	 * as a download in the format named: PDF, CSV or EXCEL.
	 */
	public void downloadReportDetail(String fileName, InputStream template, JRDataSource dataSource, Map<String, Object> parameters,
			String format) {
		try {
			// Fills the report by reading the template stream and running the data source. This
			// method does not close the template stream.
			JasperPrint print = JasperFillManager.fillReport(template, parameters, dataSource);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			if ("PDF".equals(format)) {
				JasperExportManager.exportReportToPdfStream(print, out);
				Filedownload.save(out.toByteArray(), "application/pdf", fileName + ".pdf");
			} else if ("CSV".equals(format)) {
				JRCsvExporter exporter = new JRCsvExporter();
				exporter.setExporterInput(new SimpleExporterInput(print));
				// CSV goes through a writer output into the same buffer, while xlsx is binary and
				// uses a stream output.
				exporter.setExporterOutput(new SimpleWriterExporterOutput(out));
				exporter.exportReport();
				Filedownload.save(out.toByteArray(), "text/csv", fileName + ".csv");
			} else if ("EXCEL".equals(format)) {
				JRXlsxExporter exporter = new JRXlsxExporter();
				exporter.setExporterInput(new SimpleExporterInput(print));
				exporter.setExporterOutput(new SimpleOutputStreamExporterOutput(out));
				exporter.exportReport();
				Filedownload.save(out.toByteArray(), "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", fileName + ".xlsx");
			}
		} catch (JRException e) {
			throw new IllegalStateException("The report " + fileName + " cannot be made", e);
		}
	}
}
