/*
 * Builds and caches an int color table for a gradient. setup stores the colors and mode and drops
 * the cached table, and ensureSize rebuilds the table when the requested size changes.
 * Interpolation runs per ARGB channel in 8.8 fixed point.
 */
package unnamed;

public class GradientFill
{
    public int[]   pixels;
    public int     startColor;
    public int     endColor;
    public int     midColor;
    public short   mode;

    public final void setup(int startcolor, int endcolor, int midcolor, short gradientMode)
    {
        startColor=startcolor;
        endColor=endcolor;
        midColor=midcolor;
        mode=gradientMode;
        pixels=null;
    }

     // Helper for gradient method selection
  public final void ensureSize(int size)
  {
    // Rebuilds only when nothing is cached or the size differs; a mode other than 1 or 2 leaves
    // pixels null.
    if(pixels==null
    || pixels.length!=size)
    {
      switch(mode)
      {
         case 1: // Start-End-Grad
                 pixels = createGradient(startColor, endColor, size);
                 pixels[size-1]=midColor;
                 break;
         case 2: // Split-Grad
                 // For size 5 this gives a 2-entry gradient followed by 3 entries of midColor.
                 pixels = createSplitGradient(startColor, endColor, size / 2, midColor, size - (size / 2));
                 break;
       }
    }
  }

  // gradient from startColor to endColor over len entries
  private final static int[] createGradient(int startColor, int endColor, int len)
  {
    int[] colors=new int[len];

    fillGradient(startColor, endColor, colors, len);

    return colors;
  }

  // gradient over len1 entries, followed by len2 entries of endColor2
  private final static int[] createSplitGradient(int startColor, int endColor, int len1, int endColor2, int len2)
  {
    int[] colors=new int[len1+len2];

    fillGradient(startColor, endColor, colors, len1);
    for(int i=0; i<len2; i++)
       colors[len1+i]=endColor2;

    return colors;
  }

  // interpolates each ARGB channel in 8.8 fixed point
  private final static void fillGradient(int startColor, int endColor,  int[] colors,  int len)
  {
    int ca1=(startColor >>> 24);
    int ca2=(startColor >>> 16) & 0xff;
    int ca3=(startColor >>> 8) & 0xff;
    int ca4=(startColor) & 0xff;

    int cb1=(endColor >>> 24);
    int cb2=(endColor >>> 16) & 0xff;
    int cb3=(endColor >>> 8) & 0xff;
    int cb4=(endColor) & 0xff;

    // Steps divide by len-1 so the last entry lands on endColor, and callers need len of at least
    // 2. Example: blue going from 0 to 255 over len 3 gives step 32640, so after the shift by 8
    // the entries hold 0, 127 and 255.
    int step1=((cb1-ca1) << 8)/(len-1);
    int step2=((cb2-ca2) << 8)/(len-1);
    int step3=((cb3-ca3) << 8)/(len-1);
    int step4=((cb4-ca4) << 8)/(len-1);

    int col1=ca1 <<8;
    int col2=ca2 <<8;
    int col3=ca3 <<8;
    int col4=ca4 <<8;

    colors[0]=startColor;

    for(int i=1; i<len; i++)
    {
      col1+=step1;
      col2+=step2;
      col3+=step3;
      col4+=step4;
      // Each shift moves a channel's integer part (bits 8-15) into its ARGB byte and drops the
      // fraction bits.
      colors[i]=((col1 << 16) &0xFF000000) | ((col2 << 8) & 0x00FF0000) | 
                (col3 & 0x0000FF00) | (col4 >>>8);
    }
  }
}
