package evdevik.game.core.gplay;

public class Base64Coder
{
	private static final String base64chars="ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

	/**
	 * Each char is taken as one byte, so input chars must be in 0..255.
	 */
	public static String encode(String s)
	{
		String r="";
		String p="";
		// Pads to a multiple of 3 with zero chars. For example, a length of 4 gives c=1, so two
		// "\0" and "==" are added.
		int c=s.length()%3;
		if(c>0)
		{
			for(;c<3;c++)
			{
				p+="=";
				s+="\0";
			}
		}
		for(c=0;c<s.length();c+=3)
		{
			// wrap the output every 76 characters
			if(c>0&&(c/3*4)%76==0)
			{
				r+="\r\n";
			}
			
			int n=(s.charAt(c)<<16)+(s.charAt(c+1)<<8)+(s.charAt(c+2));
			int n1=(n>>18)&63;
			int n2=(n>>12)&63;
			int n3=(n>>6)&63;
			int n4=n&63;
			r+=base64chars.charAt(n1)+""+base64chars.charAt(n2)+""+base64chars.charAt(n3)+""+base64chars.charAt(n4);
		}
		
		// Replaces the chars produced by the zero padding with '='.
		return r.substring(0,r.length()-p.length())+p;
	}

	public static String decode(String s)
	{
		// remove/ignore any characters not in the base64 characters list
		// or the pad character -- particularly newlines
		s=s.replaceAll("[^"+base64chars+"=]","");
		
		// replace any incoming padding with a zero pad (the 'A' character is zero)
		String p=(s.charAt(s.length()-1)==61?(s.charAt(s.length()-2)==61?"AA":"A"):"");
		String r="";
		s=s.substring(0,s.length()-p.length())+p;
		
		for(int c=0;c<s.length();c+=4)
		{
			int n=(base64chars.indexOf(s.charAt(c))<<18)+(base64chars.indexOf(s.charAt(c+1))<<12)+(base64chars.indexOf(s.charAt(c+2))<<6)+base64chars.indexOf(s.charAt(c+3));
			r+=""+(char)((n>>>16)&255)+(char)((n>>>8)&255)+(char)(n&255);
		}
		
		// Drops the zero bytes produced by the padding.
		return r.substring(0,r.length()-p.length());
	}
}
