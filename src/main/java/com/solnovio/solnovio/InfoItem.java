/*
 * Plain holder for one notice's title, text, URL and todetail label.
 */
package com.solnovio.solnovio;

public class InfoItem {
//    情報インスタンス
   public String title;
   public String text;
   public String url;
   public String todetail;
}
