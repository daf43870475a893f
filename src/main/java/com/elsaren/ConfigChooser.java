package com.elsaren;

import android.opengl.EGL14;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Picks an RGBA8888 EGL config, trading sampling, depth and stencil down until one exists.
 */
final class ConfigChooser
  implements GLSurfaceView.EGLConfigChooser
{
	private int glVersion = 2;
	
	public ConfigChooser(int version)
	{
		glVersion = version;
	}
	
  /**
   * A failed query returns 0, so that config can never pass the 8-bit colour check.
   */
  private static int getConfigAttrib(EGL10 egl, EGLDisplay display, EGLConfig config, int attribute)
  {
    int[] value = new int[1];
    if (egl.eglGetConfigAttrib(display, config, attribute, value))
      return value[0];
    return 0;
  }

  public final EGLConfig chooseConfig(EGL10 egl, EGLDisplay display)
  {
    String version = "EGL VERSION: " + egl.eglQueryString(display, EGL10.EGL_VERSION);
    RenderView.NativeEGLExtensions(egl.eglQueryString(display, EGL10.EGL_EXTENSIONS));

    int desiredMSAA = RenderView.msaaSamples;  // Largest sample count to try.
     int maxStencil = 8;         // Largest stencil size in bits to try.

     // Walk from the richest configuration down and take the first RGBA8888 match.

    for(int ms = 1; ms >= 0; --ms) // Try NV coverage sampling first, then standard multisampling
     for(int samples = desiredMSAA; samples >= 0; samples -= 2) // Step the sample count down by two.
      for(int depthBufSize = 24; depthBufSize >= 16; depthBufSize -= 8) // Sweep the Depth buffer bits of [24, 16].
       for(int stencilBufSize = maxStencil; stencilBufSize >= 0; stencilBufSize -= 8) // Sweep the Stencil buffer bits of [8, 0].
        for(int depthEncoding = 12515; depthEncoding >= 0; depthEncoding -= 12515) // Try nonlinear depth encoding first, then none.
        {
            // Pair count: 8 fixed, plus renderable type, plus depth encoding. glesVersion 2 with
            // encoding gives 10 pairs, 21 slots, terminator at index 20.
            int attribNum = 8;
            if (RenderView.glVersion >= 2) {
              attribNum = 9; //one more for the renderable type
            }
            
            if (depthEncoding>0){
              attribNum += 1; //one more for the depth encoding
            }
            
            // One extra slot holds the list terminator.
            int[] attribList = new int[2 * attribNum + 1];
            attribList[0] = EGL10.EGL_RED_SIZE;
            attribList[1] = 8; // RED bits
            attribList[2] = EGL10.EGL_BLUE_SIZE;
            attribList[3] = 8; // BLUE bits
            attribList[4] = EGL10.EGL_GREEN_SIZE;
            attribList[5] = 8; // GREEN bits
            attribList[6] = EGL10.EGL_ALPHA_SIZE;
            attribList[7] = 8; // ALPHA bits
            attribList[8] = EGL10.EGL_DEPTH_SIZE;
            attribList[9] = depthBufSize; // Depth bits
            attribList[10] = EGL10.EGL_STENCIL_SIZE;
            attribList[11] =  stencilBufSize; // Stencil bits
            attribList[12] = (ms==1) ? 12513 : EGL10.EGL_SAMPLES; // EGL_COVERAGE_SAMPLES_NV or EGL_SAMPLES
            attribList[13] = samples; // sample count
            attribList[14] = (ms==1) ? 12512 : EGL10.EGL_SAMPLE_BUFFERS; // EGL_COVERAGE_BUFFERS_NV or EGL_SAMPLE_BUFFERS
            attribList[15] = (samples > 0) ? 1 : 0; // one buffer when sampling
            int index = 16;
            if (glVersion >= 2) {
              attribList[16] = EGL10.EGL_RENDERABLE_TYPE;
              attribList[17] = EGL14.EGL_OPENGL_ES2_BIT;
              index = 18;
            }
            if (depthEncoding>0){
              attribList[index++] = 12514; //EGL_DEPTH_ENCODING_NV
              attribList[index++] = depthEncoding; //EGL_DEPTH_ENCODING_NONLINEAR_NV
            }
            // The terminator goes right after the last pair written.
            attribList[index] = EGL10.EGL_NONE;
            
            int[] numConfigs = new int[1];
            // First pass only counts matches; the second fills an array of that size.
            egl.eglChooseConfig(display, attribList, null, 0, numConfigs);
            if ((numConfigs.length > 0) && (numConfigs[0] > 0)){

                EGLConfig[] configs = new EGLConfig[numConfigs[0]];
                egl.eglChooseConfig(display, attribList, configs, numConfigs[0], numConfigs);

                int i = 0;
                for (EGLConfig cfg: configs) {
                    int r = getConfigAttrib(egl, display, cfg, EGL10.EGL_RED_SIZE);
                    int g = getConfigAttrib(egl, display, cfg, EGL10.EGL_GREEN_SIZE);
                    int b = getConfigAttrib(egl, display, cfg, EGL10.EGL_BLUE_SIZE);
                    int a = getConfigAttrib(egl, display, cfg, EGL10.EGL_ALPHA_SIZE);
                    int d = getConfigAttrib(egl, display, cfg, EGL10.EGL_DEPTH_SIZE);
                    int s = getConfigAttrib(egl, display, cfg, EGL10.EGL_STENCIL_SIZE);
                    int msaa = getConfigAttrib(egl, display, cfg, (ms==1) ? 12513 : EGL10.EGL_SAMPLES);

                    // Matches may have more colour bits than requested, so exact 8-bit channels
                    // are checked here.
                    if ((r == 8) && (g == 8) && (b == 8) && (a == 8))
                    {
                      // Depth and stencil are recorded only for the config actually returned.
                      RenderView.stencilBits = s; // Stash the stencil bits we chose for later use.
                      RenderView.depthbits = d; // Stash the depth bits we chose for later use.
                      String ss = "RENDERER using config "+i+", depth "+d+"bits, stencil "+s+"bits, MSAA "+msaa;
                      return cfg; 
                    }
                    ++i;
                } 
            }
          }

    // Null when all combinations fail.
    return null;
  }
}
