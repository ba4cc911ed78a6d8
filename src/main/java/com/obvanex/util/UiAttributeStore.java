/*
 * Keeps a list of UiAttribute records, each keyed by url and node with an attribute value, in
 * memory and mirrors it to uiAttri.xml in an attr folder under the cache directory. The single
 * instance loads the file when it is built, findAttribute searches the list in memory, and
 * addAttribute and removeAttribute change the list and rewrite the whole file. The static
 * storageDir is set by the constructor and read by the file helpers, so they work only after
 * getInstance has run with external storage mounted.
 */
package com.obvanex.util;

import android.content.Context;
import android.os.Environment;
import android.util.Xml;

import com.obvanex.client_ui.TipDialog;
import com.obvanex.client_ui.UiAttribute;

import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public final class UiAttributeStore
{
  /**
   * Built on the first getInstance call; later context arguments are ignored and the first context
   * is held for the life of the process.
   */
  private static UiAttributeStore instance;
  public static String storageDir = null;
  public static String fileName = "uiAttri.xml";
  private Context context;
  /**
   * Null when storage wasn't mounted at construction; find and remove then return at once, while
   * add creates a fresh list.
   */
  private List attributes;

  private UiAttributeStore(Context paramContext)
  {
    this.context = paramContext;
    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
    {
      String str = CacheStorage.getCacheDir(this.context, CacheStorage.attributesDir);
      File localFile = new File(str + File.separator + "attr");
      // mkdirs creates the cache path and the attr folder together if needed.
      if (!localFile.exists())
        localFile.mkdirs();
      storageDir = localFile.getPath();
      this.attributes = loadAttributes();
    }
    else
    {
      // Without mounted storage the list stays unloaded, and because the instance is still cached,
      // later calls won't retry.
      new TipDialog(this.context).showToast("请检查SD卡", 2000);
    }
  }

  public static UiAttributeStore getInstance(Context paramContext)
  {
    if (instance == null)
      instance = new UiAttributeStore(paramContext);
    return instance;
  }

  /**
   * Writes an items element with one item per record carrying url, node and attribute, in list
   * order. A record with a null field throws inside the loop; the error is logged and null is
   * returned.
   */
  private static String writeXml(List paramList, Writer paramWriter)
  {
    XmlSerializer localXmlSerializer = Xml.newSerializer();
    String str;
    try
    {
      localXmlSerializer.setOutput(paramWriter);
      localXmlSerializer.startDocument("UTF-8", Boolean.valueOf(true));
      localXmlSerializer.startTag("", "items");
      Iterator localIterator = paramList.iterator();
      while (localIterator.hasNext())
      {
        UiAttribute localUiAttribute = (UiAttribute)localIterator.next();
        localXmlSerializer.startTag("", "item");
        localXmlSerializer.attribute("", "url", localUiAttribute.getUrl().toString());
        localXmlSerializer.attribute("", "node", localUiAttribute.getNode().toString());
        localXmlSerializer.attribute("", "attribute", localUiAttribute.getAttribute().toString());
        localXmlSerializer.endTag("", "item");
      }
      localXmlSerializer.endTag("", "items");
      localXmlSerializer.endDocument();
      str = paramWriter.toString();
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
      str = null;
    }
    return str;
  }

  /**
   * Never yields null: a missing file throws before localList is reassigned, so the empty list
   * made above is returned, and a parse failure gives null, which is replaced with a new empty
   * list.
   */
  private synchronized List loadAttributes()
  {
    List localList = new ArrayList();
    try
    {
      localList = parseXml(readFileBytes());
      if (localList != null)
        return localList;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
      return localList;
    }
    localList = new ArrayList();
    return localList;
  }

  /**
   * Builds one UiAttribute per item element, matching tag names case-insensitively and ignoring
   * other tags. A missing url, node or attribute becomes a single space. Any parse or read error
   * returns null, so a damaged file yields no records rather than part of them.
   */
  private static List parseXml(InputStream paramInputStream)
  {
    XmlPullParser localXmlPullParser = Xml.newPullParser();
    ArrayList localArrayList;
    try
    {
      localXmlPullParser.setInput(paramInputStream, "UTF-8");
      int i = localXmlPullParser.getEventType();
      UiAttribute item = null;
      localArrayList = null;
      // The start of the document creates the list.
      for (; i != XmlPullParser.END_DOCUMENT; i = localXmlPullParser.next())
      {
        switch (i)
        {
        case XmlPullParser.START_DOCUMENT:
          localArrayList = new ArrayList();
          break;
        case XmlPullParser.START_TAG:
          if (localXmlPullParser.getName().equalsIgnoreCase("item"))
          {
            item = new UiAttribute();
            String url = localXmlPullParser.getAttributeValue(null, "url");
            if (url == null)
              url = " ";
            item.setUrl(url);
            String attribute = localXmlPullParser.getAttributeValue(null, "attribute");
            if (attribute == null)
              attribute = " ";
            item.setAttribute(attribute);
            String node = localXmlPullParser.getAttributeValue(null, "node");
            if (node == null)
              node = " ";
            item.setNode(node);
            localXmlPullParser.getAttributeValue(null, "last_modified");
          }
          break;
        case XmlPullParser.END_TAG:
          // A record joins the list only when its end tag is reached.
          if ((localXmlPullParser.getName().equalsIgnoreCase("item")) && (item != null))
          {
            localArrayList.add(item);
            item = null;
          }
          break;
        default:
          break;
        }
      }
      paramInputStream.close();
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
      localArrayList = null;
    }
    return localArrayList;
  }

  /**
   * Overwrites the file with the full list on each call; an IOException is logged and the
   * in-memory list is kept as is.
   */
  private synchronized void saveAttributes(List paramList)
  {
    try
    {
      File localFile = new File(storageDir + File.separator + fileName);
      FileOutputStream localFileOutputStream = new FileOutputStream(localFile);
      OutputStreamWriter localOutputStreamWriter = new OutputStreamWriter(localFileOutputStream, "UTF-8");
      BufferedWriter localBufferedWriter = new BufferedWriter(localOutputStreamWriter);
      writeXml(paramList, localBufferedWriter);
      localBufferedWriter.flush();
      localBufferedWriter.close();
    }
    catch (IOException localIOException)
    {
      localIOException.printStackTrace();
    }
  }

  /**
   * Copies the whole file into memory in 1 KB chunks and closes it before returning, so the parser
   * reads a snapshot. Throws FileNotFoundException before the first save.
   */
  private static InputStream readFileBytes()
    throws IOException
  {
    File localFile = new File(storageDir + File.separator + fileName);
    FileInputStream localFileInputStream = new FileInputStream(localFile);
    byte[] arrayOfByte = new byte[1024];
    ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
    while (true)
    {
      int i = localFileInputStream.read(arrayOfByte);
      if (i == -1)
        break;
      localByteArrayOutputStream.write(arrayOfByte, 0, i);
    }
    ByteArrayInputStream localByteArrayInputStream = new ByteArrayInputStream(localByteArrayOutputStream.toByteArray());
    localByteArrayOutputStream.close();
    localFileInputStream.close();
    return localByteArrayInputStream;
  }

  /**
   * Returns the first record matching both keys, or null when the list is unloaded, empty or has
   * no match.
   */
  public final UiAttribute findAttribute(String url, String node)
  {
    UiAttribute found = null;
    if (this.attributes == null)
      return found;
    if (this.attributes.size() == 0)
      return found;
    // Lookup keys are converted with hashName before comparing, while addAttribute compares
    // the stored values as given.
    String urlKey = AppConstants.hashName(url);
    String nodeKey = AppConstants.hashName(node);
    Iterator localIterator = this.attributes.iterator();
    while (localIterator.hasNext())
    {
      UiAttribute localUiAttribute = (UiAttribute)localIterator.next();
      if ((localUiAttribute.getUrl().equals(urlKey)) && (localUiAttribute.getNode().equals(nodeKey)))
      {
        found = localUiAttribute;
        break;
      }
    }
    return found;
  }

  /**
   * Replaces the first record whose raw url and node equal the new one's, appends the new record
   * at the end and saves. Adding (a, b) twice leaves one (a, b) record, now last.
   */
  public final void addAttribute(UiAttribute paramUiAttribute)
  {
    if (paramUiAttribute == null)
      return;
    String url = paramUiAttribute.getUrl();
    String node = paramUiAttribute.getNode();
    if (this.attributes == null)
      this.attributes = new ArrayList();
    // Locks the shared instance, the same monitor saveAttributes takes, so two adds can't
    // interleave their replace-and-save steps.
    synchronized (instance)
    {
      UiAttribute localUiAttribute = null;
      Iterator localIterator = this.attributes.iterator();
      while (localIterator.hasNext())
      {
        UiAttribute localCandidate = (UiAttribute)localIterator.next();
        if ((localCandidate.getUrl().equals(url)) && (localCandidate.getNode().equals(node)))
        {
          localUiAttribute = localCandidate;
          break;
        }
      }
      if (localUiAttribute != null)
        this.attributes.remove(localUiAttribute);
      this.attributes.add(paramUiAttribute);
      saveAttributes(this.attributes);
    }
  }

  /**
   * Removes only the first record matching the hashed keys, computed as findAttribute does, and
   * rewrites the file even when nothing matched.
   */
  public final void removeAttribute(String url, String node)
  {
    if (this.attributes == null)
      return;
    if (this.attributes.size() == 0)
      return;
    String urlKey = AppConstants.hashName(url);
    String nodeKey = AppConstants.hashName(node);
    Iterator localIterator = this.attributes.iterator();
    UiAttribute localUiAttribute = null;
    while (localIterator.hasNext())
    {
      UiAttribute localCandidate = (UiAttribute)localIterator.next();
      if ((localCandidate.getUrl().equals(urlKey)) && (localCandidate.getNode().equals(nodeKey)))
      {
        localUiAttribute = localCandidate;
        break;
      }
    }
    if (localUiAttribute != null)
      this.attributes.remove(localUiAttribute);
    saveAttributes(this.attributes);
  }
}
