/*
 * Wraps a String so that it tests equal, hashes and orders without regard to case while still
 * acting as a CharSequence, so "Name" and "name" land on the same map or set entry. Only equals,
 * hashCode and compareTo fold case. Every other instance method forwards to the wrapped text
 * unchanged and returns a plain String or value, so results such as substring or trim no longer
 * compare case-insensitively. The static valueOf, copyValueOf and format methods forward to
 * String's statics and never touch the wrapped value.
 */
package com.elnovio.globalwire.lpinstaller.step.upgrade.handler.displaykey;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Locale;

public class CaseInsensitiveStringDelegate
    implements Serializable, Comparable<CaseInsensitiveStringDelegate>, CharSequence
{
  /**
   * The wrapped text, kept in its original case. Only the constructor sets it, so hash and order
   * stay stable while an instance is a map key. There is no null check: a null value makes
   * hashCode, length and the other forwarders throw NullPointerException.
   */
  private String _str;
  public CaseInsensitiveStringDelegate(String str) {
    _str = str;
  }

  @Override
  public String toString() {
    return _str;
  }

  @Override
  public boolean equals( Object o ) {
    // Accepts either another delegate or a raw String, so a lookup with "NAME" matches a delegate
    // holding "name". Any other type is unequal, including a CharSequence that is not a String.
    if(o == null) return false;
    if(o instanceof CaseInsensitiveStringDelegate) {
      // Asks the other delegate to compare its own text against ours; this ends in
      // String.equalsIgnoreCase.
      return ((CaseInsensitiveStringDelegate)o).equalsIgnoreCase(_str);
    }
    if(o instanceof String) {
      return ((String)o).equalsIgnoreCase(_str);
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Hashes each character upper- then lowercased, as equalsIgnoreCase compares them, so values
    // equal under equalsIgnoreCase collide in any locale, e.g. "Name" and "NAME" both hash as "name".
    return Arrays.hashCode( _str.codePoints().map( c -> Character.toLowerCase( Character.toUpperCase( c ) ) ).toArray() );
  }

  @Override
  public int compareTo(CaseInsensitiveStringDelegate o)
  {
    // Orders by String.compareToIgnoreCase, which compares character by character after folding
    // case. So "apple" sorts before "Banana", although 'B' precedes 'a' in plain ordering, and
    // "Name" against "NAME" gives 0. A null argument throws NullPointerException.
    return _str.compareToIgnoreCase(o.toString());
  }

  @Override
  public int length()
  {
    // length and charAt expose the original characters, not case-folded ones, so CharSequence
    // consumers see the text as given.
    return _str.length();
  }

  @Override
  public char charAt( int index )
  {
    return _str.charAt( index );
  }

  public String toUpperCase()
  {
    // Uses the default locale, so the result can vary between machines. The Locale overload
    // further down pins the locale.
    return _str.toUpperCase();
  }

  public int indexOf( int ch )
  {
    return _str.indexOf( ch );
  }

  public int indexOf( String str, int fromIndex )
  {
    return _str.indexOf( str, fromIndex );
  }

  public boolean endsWith( String suffix )
  {
    return _str.endsWith( suffix );
  }

  public int codePointBefore( int index )
  {
    return _str.codePointBefore( index );
  }

  public static String valueOf( boolean b )
  {
    return String.valueOf( b );
  }

  public boolean startsWith( String prefix )
  {
    return _str.startsWith( prefix );
  }

  public String toLowerCase()
  {
    return _str.toLowerCase();
  }

  public String replaceAll( String regex, String replacement )
  {
    return _str.replaceAll( regex, replacement );
  }

  public static String valueOf( int i )
  {
    return String.valueOf( i );
  }

  public static String copyValueOf( char[] data )
  {
    return String.copyValueOf( data );
  }

  public String concat( String str )
  {
    // Returns a new plain String. The wrapped value stays as it was because String is immutable
    // and _str is never reassigned.
    return _str.concat( str );
  }

  public String substring( int beginIndex, int endIndex )
  {
    return _str.substring( beginIndex, endIndex );
  }

  public boolean isEmpty()
  {
    return _str.isEmpty();
  }

  public String substring( int beginIndex )
  {
    return _str.substring( beginIndex );
  }

  public int indexOf( String str )
  {
    return _str.indexOf( str );
  }

  public boolean equalsIgnoreCase( String anotherString )
  {
    // Also serves equals when another delegate calls it. A null argument yields false rather than
    // an exception.
    return _str.equalsIgnoreCase( anotherString );
  }

  public String trim()
  {
    return _str.trim();
  }

  public static String valueOf( char[] data, int offset, int count )
  {
    return String.valueOf( data, offset, count );
  }

  public void getChars( int srcBegin, int srcEnd, char[] dst, int dstBegin )
  {
    // Copies chars srcBegin through srcEnd-1 into dst starting at dstBegin. Bounds errors from
    // String propagate unchanged.
    _str.getChars( srcBegin, srcEnd, dst, dstBegin );
  }

  public byte[] getBytes( String charsetName ) throws UnsupportedEncodingException
  {
    // Throws UnsupportedEncodingException for an unknown charset name. The Charset overload below
    // has no checked exception.
    return _str.getBytes( charsetName );
  }

  public static String copyValueOf( char[] data, int offset, int count )
  {
    return String.copyValueOf( data, offset, count );
  }

  public String replace( char oldChar, char newChar )
  {
    return _str.replace( oldChar, newChar );
  }

  public boolean contains( CharSequence s )
  {
    return _str.contains( s );
  }

  public String toLowerCase( Locale locale )
  {
    return _str.toLowerCase( locale );
  }

  public byte[] getBytes( Charset charset )
  {
    return _str.getBytes( charset );
  }

  public static String format( String format, Object... args )
  {
    return String.format( format, args );
  }

  public static String format( Locale l, String format, Object... args )
  {
    return String.format( l, format, args );
  }

  public String[] split( String regex, int limit )
  {
    return _str.split( regex, limit );
  }

  public boolean regionMatches( boolean ignoreCase, int toffset, String other, int ooffset, int len )
  {
    return _str.regionMatches( ignoreCase, toffset, other, ooffset, len );
  }

  public boolean contentEquals( StringBuffer sb )
  {
    return _str.contentEquals( sb );
  }

  public char[] toCharArray()
  {
    return _str.toCharArray();
  }

  @Override
  public CharSequence subSequence( int beginIndex, int endIndex )
  {
    // Returns a plain slice of the wrapped text, so the CharSequence contract holds but the slice
    // loses case-insensitive equality.
    return _str.subSequence( beginIndex, endIndex );
  }

  public String replaceFirst( String regex, String replacement )
  {
    return _str.replaceFirst( regex, replacement );
  }

  public int lastIndexOf( int ch )
  {
    return _str.lastIndexOf( ch );
  }

  public static String valueOf( Object obj )
  {
    return String.valueOf( obj );
  }

  public int lastIndexOf( int ch, int fromIndex )
  {
    return _str.lastIndexOf( ch, fromIndex );
  }

  public int lastIndexOf( String str, int fromIndex )
  {
    return _str.lastIndexOf( str, fromIndex );
  }

  public boolean startsWith( String prefix, int toffset )
  {
    return _str.startsWith( prefix, toffset );
  }

  public static String valueOf( long l )
  {
    return String.valueOf( l );
  }

  public String intern()
  {
    // Interns and returns the wrapped String; the delegate object itself is not interned.
    return _str.intern();
  }

  public int codePointCount( int beginIndex, int endIndex )
  {
    return _str.codePointCount( beginIndex, endIndex );
  }

  public String[] split( String regex )
  {
    return _str.split( regex );
  }

  public boolean contentEquals( CharSequence cs )
  {
    // Unlike equals, this compares case-sensitively, so "Name" against "name" is false here.
    return _str.contentEquals( cs );
  }

  public int compareToIgnoreCase( String str )
  {
    return _str.compareToIgnoreCase( str );
  }

  public static String valueOf( double d )
  {
    return String.valueOf( d );
  }

  public boolean matches( String regex )
  {
    // Matching is case-sensitive unless the regex itself turns on case folding, for example with
    // (?i).
    return _str.matches( regex );
  }

  public static String valueOf( char c )
  {
    return String.valueOf( c );
  }

  public String replace( CharSequence target, CharSequence replacement )
  {
    return _str.replace( target, replacement );
  }

  public int offsetByCodePoints( int index, int codePointOffset )
  {
    return _str.offsetByCodePoints( index, codePointOffset );
  }

  public String toUpperCase( Locale locale )
  {
    return _str.toUpperCase( locale );
  }

  public static String valueOf( char[] data )
  {
    return String.valueOf( data );
  }

  public static String valueOf( float f )
  {
    return String.valueOf( f );
  }

  public int codePointAt( int index )
  {
    return _str.codePointAt( index );
  }

  public boolean regionMatches( int toffset, String other, int ooffset, int len )
  {
    return _str.regionMatches( toffset, other, ooffset, len );
  }

  public int indexOf( int ch, int fromIndex )
  {
    return _str.indexOf( ch, fromIndex );
  }

  public int lastIndexOf( String str )
  {
    return _str.lastIndexOf( str );
  }

}
