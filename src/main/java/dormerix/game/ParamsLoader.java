/*
 * Reads a text resource of name=value lines and copies the values into static tuning fields of
 * GameTables and Camera. The whole resource is read into one buffer, split into lines on CR, LF or
 * CRLF, and each line is split at its first '=' into a name and a number. Known names set their
 * field, cast to int except PointsForResult. Unknown names are ignored, and a later duplicate
 * overwrites an earlier one.
 */
package dormerix.game;

import dormerix.system.ResourceLoader;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * <p>Loads game parameters from a text file of name=value lines.</p>
 * 
 */
final class ParamsLoader {
	/**
	 * The class only has static use.
	 */
	ParamsLoader() {
	}
	
	/**
	 * <p>Loads game parameters from file by given file name.</p>
	 * 
	 * @param fileName file to load from
	 */
	protected final static void loadParams( String fileName ) {		
		final StringBuffer allLines = new StringBuffer();
		// Each byte becomes one char, so the text is read as single-byte characters. A read error
		// prints the trace and keeps what was read so far, and the stream is closed either way.
		final InputStream is = ResourceLoader.open( fileName );
		
		try {
			int ch;
			while (( ch = is.read() ) != -1) {
				allLines.append((char) ch );
			}
		}
		catch( IOException e ) {
			e.printStackTrace();
		}
		
		try {
			is.close();
		}
		catch( IOException e ) {
			e.printStackTrace();
		}
		
		final Vector lines = new Vector();
		final StringBuffer buffer = new StringBuffer();
		final char PARAM_CHAR = '=';
		final int LENGTH = allLines.length();
		
		for( int index = 0; index < LENGTH; index++ ) {
			final char character = allLines.charAt( index );
			
			// On a line break the LF of a CRLF pair is skipped as well, so CRLF gives one line.
			if( character == '\r' || character == '\n' ) {
				lines.addElement( buffer.toString() );
				// Deleting up to allLines.length() clears the buffer whatever it holds, since
				// StringBuffer.delete caps the end at the current length. Two line breaks in a row
				// add an empty line, which yields no parameter.
				buffer.delete( 0, allLines.length() );
				if( character == '\r' && index + 1 < LENGTH && allLines.charAt( index + 1 ) == '\n' ) ++index;
			}
			else {
				buffer.append( character );
			}
		}
		
		// Text after the last line break still forms a line.
		if( buffer.length() > 0 ) {
			lines.addElement( buffer.toString() );
			buffer.delete( 0, allLines.length() );
		}
		
		for( int x = 0; x < lines.size(); ++x ) {
			String line = ( String )lines.elementAt( x );
			
			final int lengthOfLine = line.length();
			boolean caughtParam = false;
			int valueStart = 0;
			String param = null;
			float value = 0f;
			// A line with no '=' left its characters in the shared buffer: they are dropped here.
			buffer.delete( 0, buffer.length() );
			
			for( int lineIndex = 0; lineIndex < lengthOfLine; ++lineIndex ) {
				final char character = line.charAt( lineIndex );
				
				// Everything before the first '=' is the name, with no trimming of spaces. A line
				// with no '=' is skipped.
				if( character != PARAM_CHAR ) {
					buffer.append( character );
				}
				else {
					param = buffer.toString();
					valueStart = lineIndex + 1;
					
					buffer.delete( 0, buffer.length() );
					
					caughtParam = true;
					break;
				}
			}
			
			if( caughtParam ) {
				for( int lineIndex = valueStart; lineIndex < lengthOfLine; ++lineIndex ) {
					buffer.append( line.charAt( lineIndex ) );
				}
				
				line = buffer.toString();
				// Float.parseFloat trims surrounding whitespace. An empty or non-numeric value
				// throws NumberFormatException out of loadParams, which leaves later lines unread
				// and earlier ones applied.
				value = Float.parseFloat( line );
				buffer.delete( 0, buffer.length() );

				// intern() returns the canonical copy of the name, and string literals are
				// interned, so == here compares the text exactly, case and spaces included. The
				// (int) cast truncates toward zero: 2.9 becomes 2 and -2.9 becomes -2. Names are
				// one-based where the arrays are zero-based: PointsForPos1 goes to index 0 and
				// PointsForPos20 to index 19.
				if( param.intern() == "startPoints" )                   GameTables.startPoints = ( int )value;
				else if( param.intern() == "trophyPoints0" )            GameTables.trophyPoints[ 0 ] = ( int )value;
				else if( param.intern() == "trophyPoints1" )            GameTables.trophyPoints[ 1 ] = ( int )value;
				else if( param.intern() == "trophyPoints2" )            GameTables.trophyPoints[ 2 ] = ( int )value;
				else if( param.intern() == "PointsForPos1" )            GameTables.pointsForPosition[ 0 ] = ( int )value;
				else if( param.intern() == "PointsForPos2" )            GameTables.pointsForPosition[ 1 ] = ( int )value;
				else if( param.intern() == "PointsForPos3" )            GameTables.pointsForPosition[ 2 ] = ( int )value;
				else if( param.intern() == "PointsForPos4" )            GameTables.pointsForPosition[ 3 ] = ( int )value;
				else if( param.intern() == "PointsForPos5" )            GameTables.pointsForPosition[ 4 ] = ( int )value;
				else if( param.intern() == "PointsForPos6" )            GameTables.pointsForPosition[ 5 ] = ( int )value;
				else if( param.intern() == "PointsForPos7" )            GameTables.pointsForPosition[ 6 ] = ( int )value;
				else if( param.intern() == "PointsForPos8" )            GameTables.pointsForPosition[ 7 ] = ( int )value;
				else if( param.intern() == "PointsForPos9" )            GameTables.pointsForPosition[ 8 ] = ( int )value;
				else if( param.intern() == "PointsForPos10" )           GameTables.pointsForPosition[ 9 ] = ( int )value;
				else if( param.intern() == "PointsForPos11" )           GameTables.pointsForPosition[ 10 ] = ( int )value;
				else if( param.intern() == "PointsForPos12" )           GameTables.pointsForPosition[ 11 ] = ( int )value;
				else if( param.intern() == "PointsForPos13" )           GameTables.pointsForPosition[ 12 ] = ( int )value;
				else if( param.intern() == "PointsForPos14" )           GameTables.pointsForPosition[ 13 ] = ( int )value;
				else if( param.intern() == "PointsForPos15" )           GameTables.pointsForPosition[ 14 ] = ( int )value;
				else if( param.intern() == "PointsForPos16" )           GameTables.pointsForPosition[ 15 ] = ( int )value;
				else if( param.intern() == "PointsForPos17" )           GameTables.pointsForPosition[ 16 ] = ( int )value;
				else if( param.intern() == "PointsForPos18" )           GameTables.pointsForPosition[ 17 ] = ( int )value;
				else if( param.intern() == "PointsForPos19" )           GameTables.pointsForPosition[ 18 ] = ( int )value;
				else if( param.intern() == "PointsForPos20" )           GameTables.pointsForPosition[ 19 ] = ( int )value;
				else if( param.intern() == "LeftTimeForBadStick" )      Camera.leftTimeForBadStick = ( int )value;
				else if( param.intern() == "PointsForResult" )          Camera.pointsForResult = value;
				else if( param.intern() == "MinimumPositionToContinue0" ) GameTables.minimumPositionToContinue[ 0 ] = ( int )value;
				else if( param.intern() == "MinimumPositionToContinue1" ) GameTables.minimumPositionToContinue[ 1 ] = ( int )value;
				else if( param.intern() == "MinimumPositionToContinue2" ) GameTables.minimumPositionToContinue[ 2 ] = ( int )value;
			}
		}
	}
}
