/*
 * Limits edited text to a maximum byte count in the given charset. An edit that fits is accepted
 * as typed; otherwise only its longest leading part that fits is kept.
 */
package com.melviren.palmplesdk.util;

import android.text.InputFilter;
import android.text.Spanned;

import java.nio.charset.Charset;

/**
 * 입력 내용을 주어진 문자셋(예: KSC5601)의 바이트 길이로 제한하는 InputFilter.
 */
public class ByteLengthFilter implements InputFilter {
   private final int mMaxByte;
   private final Charset mCharset;

   public ByteLengthFilter(int maxByte, String charset) {
      mMaxByte = maxByte;
      mCharset = Charset.forName(charset);
   }

   @Override
   public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
      // 바뀌지 않고 남는 부분의 바이트 수
      int keepByte = getByteLength(dest.subSequence(0, dstart)) + getByteLength(dest.subSequence(dend, dest.length()));
      // Example: max 10, UTF-8, dest "abcdefgh" with nothing replaced keeps 8 bytes, so remain is
      // 2; typing "xyz" (3 bytes) fails the check below and the loop keeps "xy".
      int remain = mMaxByte - keepByte;

      if (getByteLength(source.subSequence(start, end)) <= remain) {
         // Returning null tells the InputFilter contract to accept the source unchanged.
         return null;
      }

      // 남은 바이트에 들어가는 만큼만 받는다.
      int i = start;
      while (i < end) {
         int next = i + 1;
         // A surrogate pair is measured as one unit, so a character outside the BMP is never split
         // in half.
         if (Character.isHighSurrogate(source.charAt(i)) && next < end) {
            next++;
         }
         int len = getByteLength(source.subSequence(i, next));
         if (len > remain) {
            break;
         }
         remain -= len;
         i = next;
      }
      return source.subSequence(start, i);
   }

   private int getByteLength(CharSequence s) {
      return s.toString().getBytes(mCharset).length;
   }
}
