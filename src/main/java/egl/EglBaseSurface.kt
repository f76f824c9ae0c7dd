/*
 * Abstract EglRenderSurface subtype taking an EglCore and an existing EGL surface handle.
 */
package egl

import eglcore.EglCore
import opengl.EglSurfaceHandle

abstract class EglBaseSurface(eglCore: EglCore, eglSurface: EglSurfaceHandle) : EglRenderSurface(eglCore, eglSurface)
