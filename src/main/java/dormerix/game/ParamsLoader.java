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
	 * The class only has static use; the constructor is kept for the bare instantiation in
	 * GameController.
	 */
	ParamsLoader() {
	}
	
	/**
	 * <p>Loads game parameters from file by given file name.</p>
	 * 
	 * @param fileName file to load from
	 */
	protected final static void loadParams( String fileName ) {		
		// Each byte is cast straight to char, so the file is read as single-byte text.
		final StringBuffer allLines = new StringBuffer();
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
		final int LENGHT = allLines.length();
		
		for( int index = 0; index < LENGHT; index++ ) {
			final char character = allLines.charAt( index );
			
			// On a line break the character after it is skipped as well, so CRLF gives one line.
			// This also swallows the first character of the next line after a lone CR or LF, and
			// an empty line leaves the pending text in the buffer.
			if( character == '\r' || character == '\n' ) {
				lines.addElement( buffer.toString() );
				buffer.delete( 0, allLines.length() );
				++index;
			}
			else {
				buffer.append( character );
			}
		}
		
		// Keeps the last line when the file does not end with a line break.
		if( buffer.length() > 0 ) {
			lines.addElement( buffer.toString() );
			buffer.delete( 0, allLines.length() );
		}
		
		for( int x = 0; x < lines.size(); ++x ) {
			String line = ( String )lines.elementAt( x );
			
			final int lengthOfLine = line.length();
			boolean caughtParam = false;
			int lineIdx = 0;
			String param = null;
			float value = 0f;
			
			for( int lineIndex = 0; lineIndex < lengthOfLine; ++lineIndex ) {
				final char character = line.charAt( lineIndex );
				
				// Everything before the first '=' is the name, with no trimming of spaces. A line
				// with no '=' is skipped, but its characters stay in the shared buffer and get
				// prefixed to the next line's name.
				if( character != PARAM_CHAR ) {
					buffer.append( character );
				}
				else {
					param = buffer.toString();
					lineIdx = lineIndex + 1;
					
					buffer.delete( 0, buffer.length() );
					
					caughtParam = true;
					break;
				}
			}
			
			if( caughtParam ) {
				for( int lineIndex = lineIdx; lineIndex < lengthOfLine; ++lineIndex ) {
					buffer.append( line.charAt( lineIndex ) );
				}
				
				line = buffer.toString();
				// parseFloat throws NumberFormatException on an empty or non-numeric value, which
				// aborts the rest of the file.
				value = Float.parseFloat( line );
				buffer.delete( 0, buffer.length() );

				// intern() lets == compare against the literals. Names are case sensitive and
				// unknown names are ignored. Most values are truncated to int, so 2.9 becomes 2.
				if( param.intern() == "startPoints" )                   PointsConfig.startPoints = ( int )value;
				else if( param.intern() == "trophyPoints0" )            PointsConfig.trophyPoints[ 0 ] = ( int )value;
				else if( param.intern() == "trophyPoints1" )            PointsConfig.trophyPoints[ 1 ] = ( int )value;
				else if( param.intern() == "trophyPoints2" )            PointsConfig.trophyPoints[ 2 ] = ( int )value;
				else if( param.intern() == "PointsForPos1" )            PointsConfig.pointsForPos[ 0 ] = ( int )value;
				else if( param.intern() == "PointsForPos2" )            PointsConfig.pointsForPos[ 1 ] = ( int )value;
				else if( param.intern() == "PointsForPos3" )            PointsConfig.pointsForPos[ 2 ] = ( int )value;
				else if( param.intern() == "PointsForPos4" )            PointsConfig.pointsForPos[ 3 ] = ( int )value;
				else if( param.intern() == "PointsForPos5" )            PointsConfig.pointsForPos[ 4 ] = ( int )value;
				else if( param.intern() == "PointsForPos6" )            PointsConfig.pointsForPos[ 5 ] = ( int )value;
				else if( param.intern() == "PointsForPos7" )            PointsConfig.pointsForPos[ 6 ] = ( int )value;
				else if( param.intern() == "PointsForPos8" )            PointsConfig.pointsForPos[ 7 ] = ( int )value;
				else if( param.intern() == "PointsForPos9" )            PointsConfig.pointsForPos[ 8 ] = ( int )value;
				else if( param.intern() == "PointsForPos10" )           PointsConfig.pointsForPos[ 9 ] = ( int )value;
				else if( param.intern() == "PointsForPos11" )           PointsConfig.pointsForPos[ 10 ] = ( int )value;
				else if( param.intern() == "PointsForPos12" )           PointsConfig.pointsForPos[ 11 ] = ( int )value;
				else if( param.intern() == "PointsForPos13" )           PointsConfig.pointsForPos[ 12 ] = ( int )value;
				else if( param.intern() == "PointsForPos14" )           PointsConfig.pointsForPos[ 13 ] = ( int )value;
				else if( param.intern() == "PointsForPos15" )           PointsConfig.pointsForPos[ 14 ] = ( int )value;
				else if( param.intern() == "PointsForPos16" )           PointsConfig.pointsForPos[ 15 ] = ( int )value;
				else if( param.intern() == "PointsForPos17" )           PointsConfig.pointsForPos[ 16 ] = ( int )value;
				else if( param.intern() == "PointsForPos18" )           PointsConfig.pointsForPos[ 17 ] = ( int )value;
				else if( param.intern() == "PointsForPos19" )           PointsConfig.pointsForPos[ 18 ] = ( int )value;
				else if( param.intern() == "PointsForPos20" )           PointsConfig.pointsForPos[ 19 ] = ( int )value;
				else if( param.intern() == "LeftTimeForBadStick" )      Camera.leftTimeForBadStick = ( int )value;
				else if( param.intern() == "PointsForResult" )          Camera.pointsForResult = value;
				else if( param.intern() == "MinimumPositionToContinue0" ) PointsConfig.minimumPosition[ 0 ] = ( int )value;
				else if( param.intern() == "MinimumPositionToContinue1" ) PointsConfig.minimumPosition[ 1 ] = ( int )value;
				else if( param.intern() == "MinimumPositionToContinue2" ) PointsConfig.minimumPosition[ 2 ] = ( int )value;
			}
		}
	}
}
