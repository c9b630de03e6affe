package pl.draberix.hetman.view.web;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.FileItem;

import pl.draberix.hetman.exceptions.FileNotDownloadedException;
import pl.draberix.hetman.exceptions.FileNotSelectedException;
import pl.draberix.hetman.exceptions.FileNotUploadedException;
import pl.draberix.hetman.facade.TranslationMemoryFacade;
import pl.draberix.hetman.facade.TranslationRequestFacade;
import pl.draberix.hetman.facade.UtilFacade;
import pl.draberix.hetman.logic.TranslationCompetence;
import pl.draberix.hetman.logic.filter.TranslationContractFilter;

public class Util
{


	/**
	 * Separator for id ranges such as "10-19" and for the list built by createSrcLanguageRange.
	 */
	static final String BREAK = "-";

	/**
	 * DateFormat instances are not thread-safe, so the methods sharing these two are synchronized.
	 */
	private static final DateFormat DATE_FORMAT = DateFormat.getDateTimeInstance();

	private static final DateFormat SHORT_DATE_FORMAT = DateFormat.getDateInstance();

	public static final int BUFFER_SIZE = 1024;

	/**
	 * "&" must stay first, or the ampersands of the entities added later would be escaped a second
	 * time.
	 */
	public static final String ENTITY_REPLACEMENT_ARRAY[][] =
	{
		{"&", "&amp;"},
		{"<", "&lt;"},
		{">", "&gt;"},
		{"\n", " \r"},
	};

	/**
	 * Never returns null. A missing parameter gives an empty array.
	 */
	public static String[] getParameterArray(HttpServletRequest request, String name)
	{
		String[] array = request.getParameterValues(name);

		if (array == null)
		{
			array = new String[0];
		}

		return array;
	}

	/**
	 * Start of the last page. Offset 45 with limit 20 gives 44 / 20 = 2, so 40; offset 40 gives
	 * 20. Offset 0 yields 0 because integer division truncates toward zero. A zero limit throws
	 * ArithmeticException.
	 */
	public static int lastOffset(int offset, int limit)
	{
		return ((offset - 1) / limit) * limit;
	}

	public static synchronized String formatTimestamp(Date date)
	{
		if (date != null)
		{
			return DATE_FORMAT.format(date);
		}

		return "";
	}

	/**
	 * Formats timestamp in casual way (cuts off the last three characters of the formatted timestamp)
	 *
	 * @param date date to format
	 * @return formatted date
	 */
	public static synchronized String casualiseTimestamp(Date date)
	{
		String formatDate = DATE_FORMAT.format(date);
		formatDate = formatDate.substring(0, formatDate.length() - 3);
		return formatDate;
	}

	/**
	 * Formats timestamp as standard date
	 *
	 * @param date date to format
	 * @return formatted date
	 */
	public static synchronized String shortenTimestamp(Date date)
	{
		String formatDate = SHORT_DATE_FORMAT.format(date);
		return formatDate;
	}

	/**
	 * Formats date for tasks list
	 *
	 * @param date date to format
	 * @return formatted date
	 */
	public static String formatDateForTask(Date date)
	{
		if (date == null)
		{
			return "";
		}

		GregorianCalendar calendar = new GregorianCalendar();
		calendar.setTime(date);
		String day = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
		// Calendar months are zero-based, hence the +1.
		String month = twoDigit(calendar.get(Calendar.MONTH) + 1);
		// twoDigit only pads values under 10, so the year keeps all its digits and the day is
		// never padded.
		String year = twoDigit(calendar.get(Calendar.YEAR));
		String hour = twoDigit(calendar.get(Calendar.HOUR_OF_DAY));
		String minute = twoDigit(calendar.get(Calendar.MINUTE));

		String result = day + "." + month + "." + year + "&nbsp;" + hour + ":" + minute;

		return result;
	}

	private static String twoDigit(int i)
	{
		if (i < 10)
		{
			return "0" + i;
		}

		return String.valueOf(i);
	}

	public static String spacesToNbsp(String s)
	{
		return s.replaceAll(" ", "&nbsp;");
	}

	public static String getParameter(HttpServletRequest request, String name)
	{
		return request.getParameter(name);
	}

	/**
	 * Returns parameter value.
	 *
	 * This function is supposed to be used for buttons where possible the value of 'name' variable
	 * does not exist (when the button was not pushed). In this case the name is deleveloped to
	 * attached to buttons by browsers and is returned as follows:
	 *
	 * Name: buttonA
	 * Parameters: buttonA.x=234&buttonA.y=290
	 * Actual value: buttonA.x
	 *
	 * @param request request
	 *        name    variable name
	 * @return the value of the variable, or null if the value does not exist
	 */

	public static String getParameterValue(HttpServletRequest request, String name)
	{
		String[] parameters = request.getParameterValues(name);
		if (parameters == null)
		{
			parameters = request.getParameterValues(name + ".x");
		}

		// Only the first value is returned. An image button is found through its ".x" coordinate.
		return parameters == null ? null : parameters[0];
	}

	/**
	 * Returns parameter value when multiple values are present when the name can not be not determined
	 * until the parameter values are obtained.
	 *
	 * @param request request
	 *        name    variable name
	 * @return array of string containing variable values
	 */
	public static String[] getParameterValues(HttpServletRequest request, String name)
	{
		String[] parameters = request.getParameterValues(name);

		return parameters;
	}

	/**
	 * Checks if given parameter exists.
	 *
	 * This function covers special case again (see getParameterValue).
	 *
	 * @param request request
	 *        name    variable name
	 * @return true if the parameter exists, false otherwise
	 */
	public static boolean hasParameter(HttpServletRequest request, String name)
	{
		String attribute = (String) request.getAttribute(name);
		String parameter = request.getParameter(name);
		if (parameter == null)
		{
			// Falls back to the ".x" name an image button sends when clicked.
			parameter = request.getParameter(name + ".x");
		}

		return parameter != null;
	}

	/**
	 * Checks if the name is the parameter name string in the name scheme.
	 *
	 * @param s     parameter string
	 * @param name  name
	 * @return      true if the parameter matches specified name, false otherwise
	 */

	public static boolean isParameter(String s, String name)
	{
		return name.equals(s) || s.equals(name + ".x");
	}

	/**
	 * Returns number of parameter if it exist in given listing.
	 * The parameter is supposed to be specified in HttpRequest in following form:
	 * name[0], name[1], name[2], ...
	 *
	 * @param request request
	 *        name    variable name
	 * @param size       size of the list
	 *
	 * @return number of parameter
	 */
	public static Integer getParameterNumber(HttpServletRequest request, String name, int size)
	{
		// Names are the base name with the index appended directly, such as row0 and row1. The
		// lowest index present wins, and null means none is present.
		for (int i = 0; i < size; i++)
		{
			if (hasParameter(request, name + i))
			{
				return i;
			}
		}

		return null;
	}

	/**
	 * Returns boolean value of related parameter. If parameter is not present then default value is returned.
	 *
	 * @param request  Request
	 * @param name	   Parameter name
	 * @param defaultValue	Default value
	 * @return				Boolean value of parameter or default value when parameter not present in request
	 */
	public static boolean getBooleanParameter(HttpServletRequest request, String name, boolean defaultValue)
	{
		String parameter = getParameter(request, name);

		if (parameter != null)
		{
			// parseBoolean gives false for any text other than "true" in any case. The default
			// applies only when the parameter is absent.
			return Boolean.parseBoolean(parameter);
		}

		return defaultValue;
	}

	/**
	 * Shows message in proper language.
	 *
	 * @param message  id of the message
	 * @return         a message in specified language
	 */
	public static String getMessage(String message, String language)
	{
		return UtilFacade.getInstance().getMessage(message, language);
	}

	/**
	 * Allows to upload file.
	 *
	 * @param item file item to upload
	 * @return uploaded file
	 */
	public static String uploadFile(FileItem item)
	{
		String fileName = item.getName();

		// An empty name means no file was chosen in the form.
		if (fileName.equals(""))
		{
			throw new FileNotSelectedException("Nie wybrano pliku do wczytania");
		}

		String extension = pl.draberix.hetman.util.Util.getFileExtension(fileName);
		// The item is written to a new temporary file that keeps the original extension, and its
		// path is returned.
		String result = pl.draberix.hetman.util.Util.getTemporaryFile(extension);
		File f = new File(result);

		try
		{
			item.write(f);
		} catch (Exception e)
		{
			e.printStackTrace();
			throw new FileNotUploadedException("B\u0142ad zapisu pliku: " + f.getAbsolutePath(), e);
		}

		return result;
	}

	/**
	 * Sends file to client
	 *
	 * @param response response to fill with file
	 * @param filePath path to file
	 * @param mime mime type of file
	 * @param fileName name of file to send
	 */
	public static void sendFile(HttpServletResponse response, final String filePath, String mime, String fileName)
	{
		try
		{
			OutputStream out = response.getOutputStream();
			// Headers must be set before the first bytes are written, while the response is still
			// uncommitted.
			response.setContentType(mime);
			response.setHeader("Content-Disposition", "attachment; filename=\"" + fileName + "\"");
			response.setHeader("cache-control", "no-cache");
			InputStream in = new FileInputStream(filePath);
			int sendedBytes = 0;
			byte buffer[] = new byte[BUFFER_SIZE];
			while ((sendedBytes = in.read(buffer)) != -1)
			{
				out.write(buffer, 0, sendedBytes);
			}

			out.close();
			in.close();
		} catch (IOException ex)
		{
			throw new FileNotDownloadedException("IO error downloading file", ex);
		}
	}

	/**
	 * Returns locale independent language name
	 *
	 * @param language language code
	 * @return language name
	 */
	public static String getLanguageName(String language, String locale)
	{
		// Matches the literal text "null", not a null reference; a null language throws.
		if (language.equals("null"))
		{
			return getMessage("L0000", locale);
		}

		return language;
	}

	/**
	 * Escapes &, < and > and turns each newline into " \r".
	 */
	public static String encodeTextArea(String text)
	{
		if (text.length() > 0)
		{
			text = escapeEntities(text);

			if (text.charAt(0) == '\n')
			{
				text = "\r\r" + text;
			}
		}

		return text;
	}

	public static String encodeTextAreaStrong(String text)
	{
		if (text.length() > 0)
		{
			text = escapeEntities(text);

			if (text.charAt(0) == '\n')
			{
				text = "\r\r" + text;
			}

			// Quotes are escaped too, so the result can also sit inside a double-quoted attribute.
			text = text.replaceAll("\"", "&quot;");
		}

		return text;
	}

	public static String decodeTextArea(String text)
	{
		if (text.length() > 0)
		{
			// Removes every carriage return, including those escapeEntities inserted.
			text = text.replace("\r", "");
		}

		return text;
	}

	public static String escapeEntities(String text)
	{
		for (String replacement[] : ENTITY_REPLACEMENT_ARRAY)
		{
			text = text.replace(replacement[0], replacement[1]);
		}

		return text;
	}

	/**
	 * Method returns Id list basing on string set representation. Representation should be in on of the two forms<br>
	 * 1) integer value ex.: 1<br>
	 * 2) range of values ex.: 10-19
	 *
	 * @param value	string with one id or range of ids
	 * @return list of long ids
	 */
	public static List<Long> createListFromRangeCondition(String value)
	{
		// Example: "1, 10-12" gives [1, 10, 11, 12]. Order and duplicates are kept. A descending
		// range such as "5-3" adds nothing and a part like "7-" is skipped. A non-numeric part or
		// a negative number throws NumberFormatException. Null or empty input gives an empty list.
		List<Long> resultList = new ArrayList<Long>();

		if (value != null && !"".equals(value))
		{
			String[] valuePart = value.split(",");
			if (valuePart.length > 0)
			{
				for (String oprtIdStr : valuePart)
				{

					if (oprtIdStr.indexOf(BREAK) == -1)
					{
						resultList.add(Long.parseLong(oprtIdStr.trim()));
					} else
					{
						String[] stringIds = oprtIdStr.trim().split(BREAK);
						if (stringIds.length == 2)
						{

							long fromId = Long.parseLong(stringIds[0].trim());
							long toId = Long.parseLong(stringIds[1].trim());
							if (fromId <= toId)
							{
								for (Long i = fromId; i <= toId; i++)
								{
									resultList.add(i);
								}
							}
						}
					}
				}
			}
		}

		return resultList;
	}

	public static String formatIdListToString(List<Long> ids)
	{
		// [3, 7, 9] becomes "3, 7, 9", and an empty list gives "".
		StringBuilder condition = new StringBuilder(0);
		int size = ids.size();
		if (size == 1)
		{
			condition.append(ids.get(0));
		}
		if (size > 1)
		{
			for (int i = 0; i < size - 1; i++)
			{
				condition.append(ids.get(i)).append(", ");
			}
			condition.append(ids.get(size - 1));
		}
		return condition.toString();
	}

	public static String getTranslationCompetenceString(TranslationCompetence competence, String locale, boolean withLevel, boolean showSrc, boolean showContext)
	{
		// Builds an HTML fragment: optional source code and arrow, target code, then optional
		// level and context labels, separated by non-breaking spaces.
		String t = "";
		if (showSrc)
		{
			t += TranslationMemoryFacade.getInstance().selectLanguage(competence.getSrcLanguageId()).getCode() + " &rarr; ";
		}
		t += TranslationMemoryFacade.getInstance().selectLanguage(competence.getTrgLanguageId()).getCode() + " &nbsp; ";
		if (withLevel)
		{
			t += getMessage(competence.getTrgQualityLevel().getLabel(), locale) + " &nbsp; ";
		}

		if(showContext)
		{
			t += getMessage(competence.getContext().getLabel(), locale);
		}

		return t;
	}

	/**
	 * Unlike createListFromRangeCondition: reversed ranges are swapped, duplicates dropped, the
	 * result sorted and bad parts logged and skipped. No input or no valid id gives null.
	 * "5-3,4,x" gives [3, 4, 5] with one warning. Parts are not trimmed, so " 4" is rejected.
	 */
	public static List<Long> parseDocumentScope(String scope)
	{
		if (scope == null || scope.equals(""))
			{
				return null;
			}

		List<Long> result = new LinkedList<Long>();
		for (String s : scope.split(","))
		{
			if (s.contains("-"))
			{
				String[] elements = s.split("-");
				try {
					Long from = Long.parseLong(elements[0]);
					Long to = Long.parseLong(elements[1]);
					
					if (from > to){
						Long tmp = from;
						from = to;
						to = tmp;
					}
					
					for (Long i = from; i <= to; i++)
					{
						if (!result.contains(i))
						{
							result.add(i);
						}
					}
				} catch (Exception exception)
				{
					Logger.getAnonymousLogger().warning(exception.getMessage());
				}
			}
			else
			{
				try {
					Long value = Long.parseLong(s);
					if (!result.contains(value))
					{
						result.add(value);
					}
				} catch (NumberFormatException exception)
				{
					Logger.getAnonymousLogger().warning(exception.getMessage());	
				}
			}
		}

		Collections.sort(result);

		if (result.isEmpty())
			{
				return null;
			}

		return result;
	}

	public static String dateFormat(Date date)
	{
		// A new instance per call, so no synchronization is needed. Expects the medium format to
		// be year-month-day joined by "-" and reorders it to day.month.year. Any other layout
		// gives "".
		DateFormat format = DateFormat.getDateInstance(DateFormat.MEDIUM);
		String s = format.format(date);
		String[] tab = s.split("-");
		if (tab.length == 3)
		{
			return tab[2] + "." + tab[1] + "." + tab[0];
		}
		return "";
	}

	/**
	 * Creates source languages in one string.
	 * <p>
	 * Language ids are separated by '-' on the result string.
	 *
	 * @param orderingPartyId Id of the ordering party.
	 * @return source language ids, each followed by '-'
	 */
	public static String createSrcLanguageRange(Long orderingPartyId)
	{
		// Distinct source language ids in first-seen order, each followed by BREAK, such as
		// "3-7-". getSrcLanguageIdList reads this back.
		StringBuilder result = new StringBuilder(0);
		List<Long> srcIds = new ArrayList<Long>();

		TranslationContractFilter filter = new TranslationContractFilter();
		filter.getOrderingPartyFilter().setUserId(orderingPartyId);

		List<TranslationCompetence> translationCompetences = TranslationRequestFacade.getInstance().selectTranslationCompetenceList(filter);

		for (TranslationCompetence competence : translationCompetences)
		{
			if (!srcIds.contains(competence.getSrcLanguageId()))
			{
				srcIds.add(competence.getSrcLanguageId());
				result.append(competence.getSrcLanguageId()).append(BREAK);
			}
		}

		return result.toString();
	}

	public static List<Long> getSrcLanguageIdList(String x)
	{

		List<Long> ids = new ArrayList<Long>();
		String[] tmpTab = x.split(BREAK);
		for (int i = 0; i < tmpTab.length; i++)
		{
			// Skips empty parts, so "3-7-" gives [3, 7], "3--7" gives [3, 7] and "" gives an empty
			// list.
			if (!tmpTab[i].equals(""))
			{
				ids.add(Long.parseLong(tmpTab[i]));
			}
		}

		return ids;
	}

	public static String formatDocumentName(String name)
	{
		// Names over 45 characters keep their first and last 20 around "...", giving 43
		// characters. null passes through.
		if (name != null && name.length() > 45)
		{
			return name.substring(0, 20) + "..." + name.substring(name.length() - 20 , name.length());
		}
		return name;
	}
}
