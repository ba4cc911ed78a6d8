/*
 * Lays out and draws pages of a plain-text file that open memory-maps, reading it paragraph by
 * paragraph up to each newline and wrapping every paragraph to the content width with
 * Paint.breakText. Paragraph splitting handles UTF-16LE, UTF-16BE or a single 0x0a byte. The page
 * on screen is the byte range from readOffset to bottomOffset. layoutForward fills up to
 * linesPerPage lines starting at bottomOffset and moves bottomOffset past what it used. nextPage
 * starts the next page where the last one stopped, and previousPage walks paragraphs backwards
 * from readOffset until a page is full, then lays out forward again from there. drawPage lays out
 * only when no lines are cached, then draws the text and a footer with the time, book name and
 * progress.
 */
package com.obvanex.ereader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.obvanex.util.ButtonRenderer;
import com.obvanex.appmill_m188.R;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Vector;

/**
 * 页绘制生成器<br>
 * 注意：不要在onDraw中重新设置字体等属性<br>
 * 可以在构造器中一次性设置，或提供同步方法
 */
public final class PageRenderer {

    // 文件
    private File file = null;
    /**
     * Read-only mapping of the whole file; every paragraph read indexes it by absolute byte
     * offset, bounded by fileSize.
     */
    private MappedByteBuffer buffer = null;
    /**
     * The file length narrowed to int; all offsets in this class are int byte positions into
     * buffer.
     */
    private int fileSize = 0;

    // 用户读到的位置
    private int readOffset = 0;
    // 屏幕上能显示的最大偏移
    private int bottomOffset = 0;

    // 文本编码
    private String charset = "utf-8";

    // 页背景图片
    private Bitmap background = null;

    // 当前页的文本数据
    private Vector lines = new Vector();

    // 状态
    private boolean reachedStart;
    /**
     * reachedEnd and reachedStart are set when nextPage or previousPage is asked to move past the
     * end or start, and are cleared by a turn that succeeds.
     */
    private boolean reachedEnd;

    // 设置
    private int textSize = 16;
    private int textColor = Color.BLACK;
    /**
     * Loaded from the book_foot colour resource in the constructor and used for all three footer
     * texts.
     */
    private int footerColor;
    /**
     * Filled behind the text only when no background bitmap is set.
     */
    private int backgroundColor = 0xfff8f8f8;

    /**
     * Public, but rescaled once in the constructor; changing them later does not recompute
     * contentWidth, contentHeight or linesPerPage.
     */
    public int paddingX = 15;
    public int paddingY = 25;

    // 进度是否锁定(读书界面连续翻页需要锁定进度)
    private boolean progressFixed = false;

    // 书名
    private String bookName = "书名";
    // 每页显示的行数
    private int linesPerPage;
    // 行间距
    private int lineGap = 18;
    // 页面上容纳文本的宽度
    private float contentWidth;
    // 页面上容纳文本的高度
    private float contentHeight;
    /**
     * One Paint serves both layout (breakText, measureText) and drawing; drawPage only switches
     * its colour, so size and typeface must stay as set here or wrapped lines will not match what
     * is drawn.
     */
    private Paint paint;
    private int footerHeight;

    /**
     * textSize, footerHeight and both paddings pass through ButtonRenderer.scalePixels once here,
     * and the derived contentWidth, contentHeight and linesPerPage are computed from those scaled
     * values.
     */
    public PageRenderer(Context context, int vw, int vh) {
	viewWidth = vw;
	viewHeight = vh;
	footerColor = context.getResources().getColor(R.color.book_foot);

	// textSize
	textSize = ButtonRenderer.scalePixels(textSize);
	// footerHeight
	footerHeight = ButtonRenderer.scalePixels(15);
	// padding
	paddingX = ButtonRenderer.scalePixels(paddingX);
	paddingY = ButtonRenderer.scalePixels(paddingY);
	// paint
	paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	paint.setTextAlign(Paint.Align.LEFT);
	paint.setTextSize(textSize);
	paint.setColor(textColor);

	paint.setTypeface(Typeface.create(Typeface.DEFAULT,
		Typeface.NORMAL));

	// 页面上容纳文本的宽度
	contentWidth = viewWidth - paddingX * 2;
	// Worked example with scaled values view height 800, paddingY 25, footerHeight 15, textSize 16
	// and lineGap 18 (integer lineGap / 2 is 9): contentHeight is 750, and linesPerPage below is
	// (750 - 15) / 25 = 29.4, truncated to 29.
	contentHeight = viewHeight - paddingY * 2;
	// 每页显示的行数
	linesPerPage = (int) ((contentHeight - footerHeight) / (textSize + lineGap / 2));
    }

    /**
     * Assigned at the top of the constructor, before contentWidth uses it.
     */
    private int viewWidth;
    private int viewHeight;

    /**
     * 读取上一段落
     * 
     * @return
     */
    private byte[] readLineBefore(int end) {

	// Scans backwards from just before end for a newline other than the one that terminates this
	// paragraph, and returns the bytes from just after that newline up to end. Example,
	// single-byte text "ab\ncd\n" with end 6: begin starts at 5, which is a newline but equals end
	// - 1, so the scan skips it. It then passes 4 and 3 and stops at the newline at 2, so begin
	// becomes 3 and the result is "cd\n" (3 bytes). If no earlier newline is found, begin ends at
	// 0.
	int begin = 0;
	if (charset.equals("UTF-16LE")) {
	    begin = end - 2;
	    while (begin > 0) {
		byte b0 = buffer.get(begin);
		byte b1 = buffer.get(begin + 1);
		if (b0 == 0x0a && b1 == 0x00 && begin != end - 2) {
		    begin += 2;
		    break;
		}
		begin--;
	    }
	} else if (charset.equals("UTF-16BE")) {
	    begin = end - 2;
	    while (begin > 0) {
		byte b0 = buffer.get(begin);
		byte b1 = buffer.get(begin + 1);
		if (b0 == 0x00 && b1 == 0x0a && begin != end - 2) {
		    begin += 2;
		    break;
		}
		begin--;
	    }
	} else {
	    begin = end - 1;
	    while (begin > 0) {
		byte b0 = buffer.get(begin);
		if (b0 == 0x0a && begin != end - 1) {
		    begin++;
		    break;
		}
		begin--;
	    }
	}

	// begin is negative only when end is shorter than one code unit, for example end 1 with UTF-16
	// gives -1; clamping keeps the copy inside the buffer.
	if (begin < 0) {
	    begin = 0;
	}

	// The copy keeps the trailing newline bytes, so a caller subtracting its length lands exactly
	// on the paragraph's first byte.
	int len = end - begin;
	byte[] buf = new byte[len];
	for (int i = 0; i < len; i++) {
	    buf[i] = buffer.get(begin + i);
	}

	return buf;
    }

    /**
     * 读取下一段
     */
    private byte[] readLineAfter(int begin) {
	// Returns the bytes from begin through the next newline, inclusive, or through the end of file
	// when none follows. Example, single-byte "ab\ncd" (size 5): begin 0 gives "ab\n", and begin 3
	// gives "cd".
	int end = begin;
	if (charset.equals("UTF-16LE")) {
	    int i = begin;
	    // The bound fileSize - 1 keeps both reads of a code unit inside the file; a trailing odd
	    // byte is not included.
	    while (i < fileSize - 1) {
		byte b0 = buffer.get(i++);
		byte b1 = buffer.get(i++);
		if (b0 == 0x0a && b1 == 0x00) {
		    break;
		}
	    }
	    end = i;
	} else if (charset.equals("UTF-16BE")) {
	    int i = begin;
	    while (i < fileSize - 1) {
		byte b0 = buffer.get(i++);
		byte b1 = buffer.get(i++);
		if (b0 == 0x00 && b1 == 0x0a) {
		    break;
		}
	    }
	    end = i;
	} else {

	    // end++ before break makes the newline part of the paragraph, so bottomOffset advances
	    // past it.
	    for (; end < fileSize; end++) {
		byte b0 = buffer.get(end);
		if (b0 == 0x0a) {
		    end++;
		    break;
		}
	    }

	}

	// In the single-byte branch the result has at least one byte whenever begin < fileSize, which
	// lets layoutForward's loop advance.
	int len = end - begin;
	byte[] buf = new byte[len];
	for (int i = 0; i < len; i++) {
	    buf[i] = buffer.get(begin + i);
	}

	return buf;
    }

    /**
     * 按每页显示行数分页
     * 
     * @return
     */
    private Vector layoutForward() {
	String strLine = "";
	Vector pageLines = new Vector();

	// Each pass consumes one whole paragraph by advancing bottomOffset, then gives back whatever
	// did not fit, so bottomOffset ends on the first character not shown.
	while (pageLines.size() < linesPerPage && bottomOffset < fileSize) {
	    byte[] paraBuf = readLineAfter(bottomOffset);
	    bottomOffset += paraBuf.length;

	    // 解码
	    try {
		strLine = new String(paraBuf, charset);
	    } catch (UnsupportedEncodingException e) {
		e.printStackTrace();
	    }

	    // lineSep records which terminator was stripped, so the byte count given back below
	    // includes it; "\r\n" is tested first so a lone "\r" is not left in the text.
	    String lineSep = "";
	    if (strLine.indexOf("\r\n") != -1) {
		strLine = strLine.replaceAll("\r\n", "");
		lineSep = "\r\n";

	    } else if (strLine.indexOf("\n") != -1) {
		strLine = strLine.replaceAll("\n", "");
		lineSep = "\n";
	    }

	    // 空行
	    if (strLine.length() == 0) {
		pageLines.add(strLine);
	    }

	    // 分页
	    while (strLine.length() > 0) {
		// breakText returns how many leading characters fit in contentWidth with this paint, which
		// is the length of the next screen line.
		int nSize = paint.breakText(strLine, true, contentWidth, null);
		pageLines.add(strLine.substring(0, nSize));
		strLine = strLine.substring(nSize);
		if (pageLines.size() >= linesPerPage) {
		    break;
		}
	    }
	    // 未显示的部分退回到下一页
	    if (strLine.length() != 0) {
		try {
		    bottomOffset -= (strLine + lineSep).getBytes(charset).length;
		} catch (UnsupportedEncodingException e) {
		    e.printStackTrace();
		}

	    }

	}
	return pageLines;
    }

    public final int getReadOffset() {
	return readOffset;
    }

    /**
     * 设置当前读到的位置<br>
     * 注意：当前页还没有绘制之前，bottomOffset是不完全确定的<br>
     * 页可能显示的行少于每页显示行数
     * 
     * @param offset
     */
    public final void setReadOffset(int offset) {
	// Leaves lines and bottomOffset as they are; drawPage lays out from bottomOffset, not
	// readOffset, so moving the first page also needs setBottomOffset and empty cached lines.
	readOffset = offset;
    }

    public final void setBackground(Bitmap bmp) {
	background = bmp;
    }

    public final void drawPage(Canvas canvas) {

	// Layout happens lazily, only when no lines are cached; page turns replace lines themselves.
	if (lines.size() == 0) {
	    lines = layoutForward();
	}

	// With no lines to show, neither background nor text is drawn, only the footer.
	if (lines.size() > 0) {
	    if (background == null) {
		canvas.drawColor(backgroundColor);
	    } else {
		canvas.drawBitmap(background, 0, 0, null);
	    }

	    paint.setColor(textColor);
	    int y = paddingY;

	    for (Iterator itor = lines.iterator(); itor.hasNext();) {
		// The baseline advances by the same step used for linesPerPage, so a full page fits above
		// the footer; with paddingY 25 the first baseline is at 50.
		y += textSize + lineGap / 2;
		String line = (String) itor.next();
		canvas.drawText(line, paddingX, y, paint);
	    }
	}

	// 格式化百分比
	float percent = (float) (1.0 * readOffset / fileSize);
	if (!progressFixed && bottomOffset >= fileSize) {
	    percent = (float) (1.0 * bottomOffset / fileSize);
	}
	DecimalFormat df1 = new DecimalFormat("#0.0");
	String percentStr = df1.format(percent * 100) + "%";
	// 最大宽度
	int perStrWidth = (int) paint.measureText(("999.9%")) + 1;

	// 时间格式化
	Calendar calendar = Calendar.getInstance();
	String timeStr;
	int minutes = calendar.get(Calendar.MINUTE);
	// HOUR is the 12-hour field. Morning hours are zero-padded to two digits, and afternoon hours
	// get 12 added. Examples: 9:05 AM becomes "09:05", and 3:07 PM becomes 15 and "15:07".
	int hour = calendar.get(Calendar.HOUR);
	if (calendar.get(Calendar.AM_PM) == Calendar.AM) {
	    if (hour < 10) {
		timeStr = "0" + hour;
	    } else {
		timeStr = hour + "";
	    }
	} else {
	    hour += 12;
	    timeStr = hour + "";
	}
	if (minutes < 10) {
	    timeStr += ":" + "0" + minutes;
	} else {
	    timeStr += ":" + minutes;
	}

	paint.setColor(footerColor);
	// All three footer texts share one baseline, footerHeight above the bottom of the view.
	int h = viewHeight - footerHeight;

	// 时间
	canvas.drawText(timeStr, paddingX, h, paint);

	// 书名
	int nameStrWidth = (int) paint.measureText(bookName) + 1;
	// Centred by width, for example a view 480 wide and a name 100 wide starts at 190. The
	// percentage is placed perStrWidth plus a scaled 10 from the right edge.
	canvas.drawText(bookName, (viewWidth - nameStrWidth) / 2, h, paint);

	// 百分比
	canvas.drawText(percentStr, viewWidth - perStrWidth
		- ButtonRenderer.scalePixels(10), h, paint);

    }

    /**
     * 打开文件
     * 
     * @param path
     * @throws IOException
     */
    public final void open(String path, String name) throws IOException {
	// Only the file, size, mapping and name change; readOffset, bottomOffset and cached lines keep
	// their values, so reopening on the same renderer needs the offsets reset before paging.
	file = new File(path);
	long len = file.length();
	fileSize = (int) len;

	buffer = new RandomAccessFile(file, "r").getChannel().map(
		FileChannel.MapMode.READ_ONLY, 0, len);

	bookName = name;
    }

    public final void previousPage() throws IOException {

	// At the file start nothing changes except the reachedStart flag.
	if (readOffset <= 0) {
	    readOffset = 0;
	    reachedStart = true;
	    return;
	}
	reachedStart = false;

	lines.clear();
	if (readOffset < 0) {
	    readOffset = 0;
	}

	Vector tempBuffer = new Vector();
	String strParagraph = "";

	// Paragraphs are read backwards and wrapped whole, and each one is prepended, so tempBuffer
	// stays in reading order while it grows to at least a page or reaches the file start.
	while (tempBuffer.size() < linesPerPage && readOffset > 0) {
	    Vector lineBuffer = new Vector();
	    // 读取上一段
	    byte[] paraBuf = readLineBefore(readOffset);
	    readOffset -= paraBuf.length;

	    try {
		strParagraph = new String(paraBuf, charset);
	    } catch (UnsupportedEncodingException e) {
		e.printStackTrace();
	    }

	    // 替换掉行尾回车换行符
	    strParagraph = strParagraph.replaceAll("\r\n", "");
	    strParagraph = strParagraph.replaceAll("\n", "");

	    // 空段落
	    if (strParagraph.length() == 0) {
		lineBuffer.add(strParagraph);
	    }

	    // 按屏幕宽度截取文字
	    while (strParagraph.length() > 0) {
		int nSize = paint.breakText(strParagraph, true, contentWidth,
			null);
		lineBuffer.add(strParagraph.substring(0, nSize));
		strParagraph = strParagraph.substring(nSize);
	    }

	    tempBuffer.addAll(0, lineBuffer);
	}
	// 每页显示行数
	while (tempBuffer.size() > linesPerPage) {
	    try {
		readOffset += ((String) tempBuffer.get(0)).getBytes(charset).length;
		tempBuffer.remove(0);
	    } catch (UnsupportedEncodingException e) {
		e.printStackTrace();
	    }
	}
	// The page is rebuilt forward from the new start rather than taken from tempBuffer, so it
	// wraps exactly as nextPage would and bottomOffset is recomputed.
	bottomOffset = readOffset;
	lines = layoutForward();

    }

    /**
     * Sets where the next forward layout begins, both for drawPage's lazy layout and for nextPage.
     */
    public final void setBottomOffset(int offset) {
	bottomOffset = offset;
    }

    public final void nextPage() throws IOException {

	// At the end nothing changes except the reachedEnd flag.
	if (bottomOffset >= fileSize) {
	    reachedEnd = true;
	    return;
	}
	reachedEnd = false;

	lines.clear();

	// The new page starts exactly where the previous layout stopped.
	readOffset = bottomOffset;

	lines = layoutForward();
    }

    public final boolean isReachedStart() {
	return reachedStart;
    }

    public final boolean isReachedEnd() {
	return reachedEnd;
    }

    /**
     * Nothing here clears the flag again; after this call drawPage always shows readOffset-based
     * progress.
     */
    public final void fixProgress() {
	progressFixed = true;
    }

}
