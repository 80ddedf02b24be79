/*
 * Lays out and animates text between a start box d at size i and an end box e at size j. h lays
 * the text out at each size through d to find the start and end positions, then applies the
 * current fraction; j clamps a new fraction and interpolates bounds, position, size, color, letter
 * spacing and shadow between those positions. Layout results sit in shared fields (B size, N
 * layout, x drawn text, y direction) that d writes and the other methods read, so d must run
 * before they are used. g records whether both boxes have positive size.
 */
package com.google.android.material.internal;

import android.animation.TimeInterpolator;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.camera.core.impl.s0_2;

import i2.b_2;

import java.util.WeakHashMap;

import u1.d_2;

import w1.a0_2;
import w1.h0_2;

public final class CollapsingTextHelper {
   /**
    * Ratio of the requested size to the start size i, set by d; it is 1 when the request is the
    * end size j or equals i.
    */
   public float A;
   /**
    * Text size the current layout was built for; d compares against it to skip rebuilding.
    */
   public float B;
   public int[] C;
   /**
    * When true, d rebuilds even if size and typeface are unchanged, then clears it.
    */
   public boolean D;
   public TimeInterpolator G;
   public TimeInterpolator H;
   public float I;
   public float J;
   public float K;
   public ColorStateList L;
   public float M;
   public StaticLayout N;
   public CharSequence O;
   public boolean b;
   /**
    * Current fraction in 0..1, where 0 is the start box and size, 1 the end; stored by j.
    */
   public float c;
   public ColorStateList k;
   public ColorStateList l;
   public float m;
   public float n;
   public float o;
   public float p;
   public float q;
   public float r;
   public Typeface s;
   public Typeface t;
   public Typeface u;
   public s6.a_2 v;
   public CharSequence w;
   public CharSequence x;
   public boolean y;
   public Bitmap z;
   /**
    * Gravity in the start box d, and h below in the end box e; 16 is Gravity.CENTER_VERTICAL,
    * resolved against direction y.
    */
   public int g = 16;
   public int h = 16;
   /**
    * Start text size; j below is the end size.
    */
   public float i = 15.0F;
   public float j = 15.0F;
   public final View a;
   public final TextPaint E;
   public final TextPaint F;
   public final Rect e;
   public final Rect d;
   /**
    * Bounds interpolated between d and e at fraction c.
    */
   public final RectF f;

   /**
    * Width of w at end size j with typeface s and spacing M, measured with paint F so the drawing
    * paint E keeps its state; 0 when no text is set.
    */
   public final float b() {
      if (this.w == null) {
         return 0.0F;
      }
      Paint paint = F;
      paint.setTextSize(j);
      paint.setTypeface(s);
      paint.setLetterSpacing(M);
      CharSequence text = this.w;
      return paint.measureText(text, 0, text.length());
   }

   // Returns whether the text is laid out right-to-left
   public final boolean c(CharSequence sequence) {
      WeakHashMap<View, h0_2> viewMap = a0_2.a;
      return (a0_2.e_2.d(a) == 1 ? d_2.d : d_2.c).b(sequence, sequence.length());
   }

   // Recomputes the text size, typeface and layout for the given text size
   public final void d(float textSize) {
      if (this.w == null) {
         return;
      }
      // Begins as the end box width; every size but j replaces it with a start-based width below.
      float availableWidth = this.e.width();
      float startWidth = d.width();
      float newTextSize;
      boolean updateDrawText;
      // Sizes within 0.001 of j count as the end size, so small float errors from interpolation
      // still take this branch.
      if (Math.abs(textSize - this.j) < 0.001F) {
         newTextSize = this.j;
         A = 1.0F;
         Typeface currentTypeface = this.u;
         Typeface endTypeface = this.s;
         if (currentTypeface != endTypeface) {
            this.u = endTypeface;
            updateDrawText = true;
         } else {
            updateDrawText = false;
         }
      } else {
         newTextSize = this.i;
         Typeface currentTypeface = this.u;
         Typeface startTypeface = this.t;
         if (currentTypeface != startTypeface) {
            this.u = startTypeface;
            updateDrawText = true;
         } else {
            updateDrawText = false;
         }
         if (Math.abs(textSize - newTextSize) < 0.001F) {
            A = 1.0F;
         } else {
            // For example i=15 and textSize=12 give A=0.8.
            A = textSize / this.i;
         }
         float sizeRatio = this.j / this.i;
         // If the start box scaled to end size would overflow the end box, the width shrinks to
         // fit: j=30, i=15, start 200, end 300 gives 400>300, so min(150, 200)=150.
         if (startWidth * sizeRatio > availableWidth) {
            availableWidth = Math.min(availableWidth / sizeRatio, startWidth);
         } else {
            availableWidth = startWidth;
         }
      }
      // With no width, B and D keep their old values and only a typeface change forces a rebuild.
      if (availableWidth > 0.0F) {
         if (B == newTextSize && !D && !updateDrawText) {
            updateDrawText = false;
         } else {
            updateDrawText = true;
         }
         B = newTextSize;
         D = false;
      }
      // x is null until the first layout, so the first call always builds one.
      if (x == null || updateDrawText) {
         TextPaint paint = E;
         paint.setTextSize(B);
         paint.setTypeface(this.u);
         // Linear text is enabled only while the drawn size is scaled (A not 1).
         paint.setLinearText(A != 1.0F);
         boolean rtl = y = c(this.w);
         StaticLayout layout;
         try {
            if (false) {
               throw (StaticLayoutBuilderCompat.StaticLayoutBuilderCompatException) null;
            }
            CharSequence text = this.w;
            // The width is truncated to int; text that does not fit is cut at the end.
            StaticLayoutBuilderCompat builder = new StaticLayoutBuilderCompat(text, paint, (int) availableWidth);
            builder.l = TextUtils.TruncateAt.END;
            builder.k = rtl;
            builder.e = Layout.Alignment.ALIGN_NORMAL;
            builder.j = false;
            builder.f = 1;
            builder.g = 0.0F;
            builder.h = 1.0F;
            builder.i = 1;
            layout = builder.a();
         } catch (StaticLayoutBuilderCompat.StaticLayoutBuilderCompatException exception) {
            Log.e("CollapsingTextHelper", exception.getCause().getMessage(), exception);
            layout = null;
         }
         layout.getClass();
         N = layout;
         x = layout.getText();
      }
   }

   /**
    * Recomputes start and end positions, then applies the current fraction; does nothing until the
    * view has nonzero width and height. It lays out at j to place text in e, then at i for d, then
    * rebuilds at the size saved on entry.
    */
   public final void h() {
      View view = a;
      if (view.getHeight() > 0 && view.getWidth() > 0) {
         // Saved so the layout can return to the size in use before the two measuring passes.
         float currentTextSize = B;
         d(j);
         CharSequence drawText = this.x;
         TextPaint paint = E;
         if (drawText != null) {
            Layout layout = N;
            if (layout != null) {
               // Ellipsized to the end layout's width so endWidth matches the text drawn at the
               // end.
               O = TextUtils.ellipsize(drawText, paint, layout.getWidth(), TextUtils.TruncateAt.END);
            }
         }
         CharSequence ellipsized = O;
         float endWidth;
         if (ellipsized != null) {
            endWidth = paint.measureText(ellipsized, 0, ellipsized.length());
         } else {
            endWidth = 0.0F;
         }
         int endGravity = Gravity.getAbsoluteGravity(h, y ? 1 : 0);
         // 0x70 is Gravity.VERTICAL_GRAVITY_MASK; 48 is TOP, 80 is BOTTOM and any other value
         // centers.
         int endVertical = endGravity & 0x70;
         Rect endBounds = this.e;
         if (endVertical != 48) {
            float endTop;
            if (endVertical != 80) {
               // Centering puts half the font height above the box center; ascent -20 and descent
               // 6 give 13.
               float halfTextHeight = (paint.descent() - paint.ascent()) / 2.0F;
               endTop = endBounds.centerY() - halfTextHeight;
            } else {
               float bottom = endBounds.bottom;
               // ascent is negative, so bottom plus ascent leaves the baseline on the bottom edge.
               endTop = paint.ascent() + bottom;
            }
            n = endTop;
         } else {
            n = endBounds.top;
         }
         // 0x800007 is the relative horizontal mask; after resolution 1 is CENTER_HORIZONTAL, 5 is
         // RIGHT and other values align left.
         int endHorizontal = endGravity & 0x800007;
         float endEdge;
         if (endHorizontal != 1) {
            if (endHorizontal != 5) {
               p = endBounds.left;
            } else {
               endEdge = endBounds.right;
               p = endEdge - endWidth;
            }
         } else {
            endEdge = endBounds.centerX();
            endWidth /= 2.0F;
            p = endEdge - endWidth;
         }
         // Second pass at the start size, so N and x now describe the start layout.
         d(this.i);
         Layout layout = N;
         float layoutHeight;
         if (layout != null) {
            layoutHeight = layout.getHeight();
         } else {
            layoutHeight = 0.0F;
         }
         CharSequence startText = this.x;
         float startWidth;
         if (startText != null) {
            startWidth = paint.measureText(startText, 0, startText.length());
         } else {
            startWidth = 0.0F;
         }
         Layout currentLayout = N;
         if (currentLayout != null) {
            currentLayout.getLineLeft(0);
         }
         int startGravity = Gravity.getAbsoluteGravity(g, y ? 1 : 0);
         int startVertical = startGravity & 0x70;
         Rect startBounds = d;
         float startTop;
         if (startVertical != 48) {
            if (startVertical != 80) {
               // The start side centers by layout height, while the end side uses font metrics.
               m = startBounds.centerY() - layoutHeight / 2.0F;
            } else {
               float bottom = startBounds.bottom - layoutHeight;
               startTop = paint.descent() + bottom;
               m = startTop;
            }
         } else {
            startTop = startBounds.top;
            m = startTop;
         }
         int startHorizontal = startGravity & 0x800007;
         float startLeft;
         float startEdge;
         if (startHorizontal != 1) {
            if (startHorizontal != 5) {
               startLeft = startBounds.left;
            } else {
               startEdge = startBounds.right;
               startLeft = startEdge - startWidth;
            }
         } else {
            startEdge = startBounds.centerX();
            startWidth /= 2.0F;
            startLeft = startEdge - startWidth;
         }
         o = startLeft;
         Bitmap texture = this.z;
         // Recycling frees the bitmap's pixels; the field is cleared so the recycled bitmap is not
         // reused.
         if (texture != null) {
            texture.recycle();
            this.z = null;
         }
         // Returns the layout to the size saved on entry before interpolating.
         k(currentTextSize);
         // Same interpolation as j, repeated here because j skips work when the fraction is
         // unchanged and the positions just changed.
         float fraction = this.c;
         RectF currentBounds = this.f;
         currentBounds.left = f(startBounds.left, endBounds.left, fraction, G);
         currentBounds.top = f(m, n, fraction, G);
         currentBounds.right = f(startBounds.right, endBounds.right, fraction, G);
         currentBounds.bottom = f(startBounds.bottom, endBounds.bottom, fraction, G);
         q = f(o, p, fraction, G);
         r = f(m, n, fraction, G);
         k(f(this.i, j, fraction, H));
         b_2 interpolator = z5.a_2.b;
         f(0.0F, 1.0F, 1.0F - fraction, interpolator);
         WeakHashMap<View, h0_2> viewMap = a0_2.a;
         a0_2.d_2.k(view);
         f(1.0F, 0.0F, fraction, interpolator);
         a0_2.d_2.k(view);
         ColorStateList endColor = this.l;
         ColorStateList startColor = this.k;
         // Colors blend only when start and end lists are different instances; otherwise the end
         // color is used directly.
         paint.setColor(endColor != startColor ? a(fraction, e(startColor), e(this.l)) : e(endColor));
         float letterSpacing = M;
         paint.setLetterSpacing(letterSpacing != 0.0F ? f(0.0F, letterSpacing, fraction, interpolator) : letterSpacing);
         // Shadow radius and offsets grow from 0 toward I, J and K, and its color blends from
         // transparent toward L.
         paint.setShadowLayer(f(0.0F, I, fraction, null), f(0.0F, J, fraction, null), f(0.0F, K, fraction, null), a(fraction, e(null), e(L)));
         a0_2.d_2.k(view);
      }
   }

   /**
    * Clamps fraction to 0..1 and, only when it differs from c, interpolates between the positions
    * and sizes h computed; 1.4 becomes 1 and does nothing if c is already 1.
    */
   public final void j(float fraction) {
      if (fraction < 0.0F) {
         fraction = 0.0F;
      } else if (fraction > 1.0F) {
         fraction = 1.0F;
      }
      if (fraction != this.c) {
         this.c = fraction;
         RectF currentBounds = this.f;
         Rect startBounds = d;
         float startLeft = startBounds.left;
         Rect endBounds = this.e;
         currentBounds.left = f(startLeft, endBounds.left, fraction, G);
         currentBounds.top = f(m, n, fraction, G);
         currentBounds.right = f(startBounds.right, endBounds.right, fraction, G);
         currentBounds.bottom = f(startBounds.bottom, endBounds.bottom, fraction, G);
         q = f(o, p, fraction, G);
         r = f(m, n, fraction, G);
         // Size eases with H while positions ease with G, so the two can follow different curves.
         k(f(i, j, fraction, H));
         b_2 interpolator = z5.a_2.b;
         f(0.0F, 1.0F, 1.0F - fraction, interpolator);
         WeakHashMap<View, h0_2> viewMap = a0_2.a;
         View view = a;
         a0_2.d_2.k(view);
         f(1.0F, 0.0F, fraction, interpolator);
         a0_2.d_2.k(view);
         ColorStateList endColor = this.l;
         ColorStateList startColor = this.k;
         Paint paint = E;
         paint.setColor(endColor != startColor ? a(fraction, e(startColor), e(this.l)) : e(endColor));
         float letterSpacing = M;
         paint.setLetterSpacing(letterSpacing != 0.0F ? f(0.0F, letterSpacing, fraction, interpolator) : letterSpacing);
         paint.setShadowLayer(f(0.0F, I, fraction, null), f(0.0F, J, fraction, null), f(0.0F, K, fraction, null), a(fraction, e(null), e(L)));
         a0_2.d_2.k(view);
      }
   }

   /**
    * Rebuilds layout state for the given size through d, then passes the view to a0_2.d_2.k.
    */
   public final void k(float textSize) {
      d(textSize);
      WeakHashMap<View, h0_2> viewMap = a0_2.a;
      a0_2.d_2.k(a);
   }

   public CollapsingTextHelper(View view) {
      a = view;
      // 129 combines ANTI_ALIAS_FLAG (1) and SUBPIXEL_TEXT_FLAG (128); F copies these flags and is
      // used only for measuring.
      E = new TextPaint(129);
      F = new TextPaint(E);
      e = new Rect();
      d = new Rect();
      f = new RectF();
   }

   // Blends two ARGB colors by the given fraction
   public static int a(float fraction, int startColor, int endColor) {
      // Each channel mixes linearly and is truncated; fraction 0.25 between red 0 and 200 gives
      // 50.
      float inverse = 1.0F - fraction;
      float startAlpha = Color.alpha(startColor) * inverse;
      float alpha = Color.alpha(endColor) * fraction + startAlpha;
      float startRed = Color.red(startColor) * inverse;
      float red = Color.red(endColor) * fraction + startRed;
      float startGreen = Color.green(startColor) * inverse;
      float green = Color.green(endColor) * fraction + startGreen;
      float startBlue = Color.blue(startColor) * inverse;
      return Color.argb((int) alpha, (int) red, (int) green, (int) (Color.blue(endColor) * fraction + startBlue));
   }

   // Interpolates between start and end at the given fraction
   public static float f(float start, float end, float fraction, TimeInterpolator interpolator) {
      // A null interpolator uses the fraction unchanged.
      float interpolated = interpolator != null ? interpolator.getInterpolation(fraction) : fraction;
      LinearInterpolator linear = z5.a_2.a;
      return s0_2.d(end, start, interpolated, start);
   }

   /**
    * Returns the list's color for state C, or its default color when no state is set; a null list
    * gives 0, transparent black.
    */
   public final int e(ColorStateList list) {
      if (list == null) {
         return 0;
      }
      int[] state = C;
      if (state != null) {
         return list.getColorForState(state, 0);
      }
      return list.getDefaultColor();
   }

   /**
    * Sets b true only when both the end box e and the start box d have positive width and height.
    */
   public final void g() {
      Rect endBounds = this.e;
      Rect startBounds;
      boolean valid;
      if (endBounds.width() > 0 && endBounds.height() > 0 && (startBounds = d).width() > 0 && startBounds.height() > 0) {
         valid = true;
      } else {
         valid = false;
      }
      b = valid;
   }

   /**
    * Replaces the end color list and recomputes through h, skipping the work when the same
    * instance is passed again.
    */
   public final void i(ColorStateList color) {
      if (this.l != color) {
         this.l = color;
         h();
      }
   }
}
