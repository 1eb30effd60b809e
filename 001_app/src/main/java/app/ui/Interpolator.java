/*
 * Computes an animated integer between from and to as current moves from start toward end.
 * configure sets the curve mode, endpoints and duration and rewinds current to 0, and advance
 * steps it forward. getValue computes the value once and reuses it until setCurrent, setEased or
 * configure clears the cached mark held in dirty.
 */
package app.ui;

public final class Interpolator {

   int start;

   int end;

   int current;

   private int mode;

   private int from;

   private int to;

   private int value;

   private boolean dirty;

   private boolean eased;

   public Interpolator() {
      this.dirty = false;
      this.eased = true;
      this.configure(0, 0, 0, 0);
   }

   public final int getElapsed() {
      return this.current - this.start;
   }

   public final void setCurrent(final int current) {
      this.dirty = false;
      this.current = current;
   }

   public final void configure(final int mode, final int from, final int to, final int end) {
      this.mode = mode;
      this.from = from;
      this.to = to;
      this.start = 0;
      this.end = end;
      this.setCurrent(0);
   }

   public final void setEased(final boolean eased) {
      this.eased = eased;
      this.dirty = false;
   }

   public final int getValue() {
      if (!this.dirty) {
         this.dirty = true;
         final int to = this.to;
         final int from = this.from;
         // With no duration (end not after start) the value is simply to; when eased, elapsed time
         // is passed through UiUtils.clamp with the duration.
         final int i = this.end - this.start;
         if (i > 0) {
            int current;
            if (this.eased) {
               current = UiUtils.clamp(this.getElapsed(), i);
            }
            else {
               current = this.getElapsed();
            }
            // Mode 0 is linear, 1 follows a quarter sine, 2 squares progress over the first and
            // last 2/5 of the duration, and others stay at from until current reaches end, then
            // give to. With from 0, to 100 and duration 50 at elapsed 10, mode 0 gives 20, while
            // mode 2 gives 10*10/20 = 5, hence 10.
            switch (this.mode) {
               case 0: {
                  this.value = from + current * (to - from) / i;
                  break;
               }
               case 1: {
                  this.value = from + (int)((to - from) * Math.sin((double) current / i * 1.5707963267948966));
                  break;
               }
               case 2: {
                  final int n = 2 * i / 5;
                  if (current < n) {
                     current = current * current / n;
                  }
                  else if (current > i - n) {
                     current = i - (i - current) * (i - current) / n;
                  }
                  this.value = from + current * (to - from) / i;
                  break;
               }
               default: {
                  if (this.current < this.end) {
                     this.value = from;
                     break;
                  }
                  this.value = to;
                  break;
               }
            }
         }
         else {
            this.value = to;
         }
      }
      return this.value;
   }

   public final boolean advance(final int n) {
      // Once current is past end a step is ignored; false comes back only when this step leaves
      // the interpolator finished.
      if (this.current <= this.end) {
         this.setCurrent(this.current + n);
         if (this.isFinished()) {
            return false;
         }
      }
      return true;
   }

   public final boolean isFinished() {
      return this.current > this.end || this.start == this.end;
   }

}
