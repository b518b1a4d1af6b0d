/*
 * Handles taps on the tile wheel. The tapped tile's drawable is loaded as a repeating texture and
 * handed to ArRenderCallback with this listener and code 0, and its resource name is recorded in
 * the activity's pending wall. applyRepeatingTexture puts a texture on the activity's shared
 * repeating material and sizes its repeats to the measured wall. It then sets that material on the
 * static wall shape and node, so both must already exist.
 */
package com.lanlenor.artiles.activity;

import com.google.ar.sceneform.rendering.Texture;
import com.lukedeighton.wheelview.WheelView;

class TextureWheelClickListener implements WheelView.OnWheelItemClickListener {
   public final MainActivity activity;

   public TextureWheelClickListener(MainActivity activity) {
      this.activity = activity;
   }

   // Called once the texture of the clicked wheel item has been loaded.
   public static void applyTexture(TextureWheelClickListener listener, Texture texture) {
      listener.applyRepeatingTexture(texture);
   }

   private void applyRepeatingTexture(Texture texture) {
      // Ten repeats per metre: a 2.4 m by 1.6 m wall gives repeat_x 24 and repeat_y 16.
      MainActivity.getRepeatingMaterial(this.activity).setFloat("repeat_x", MainActivity.getWallWidth() * 100.0F / 10.0F);
      MainActivity.getRepeatingMaterial(this.activity).setFloat("repeat_y", MainActivity.getWallHeight() * 100.0F / 10.0F);
      MainActivity.getRepeatingMaterial(this.activity).setTexture("texture", texture);
      MainActivity.getWallRenderable().setMaterial(MainActivity.getRepeatingMaterial(this.activity));
      MainActivity.getWallNode().setRenderable(MainActivity.getWallRenderable());
   }

   @Override
   public void onWheelItemClick(WheelView parent, int position, boolean isSelected) {
      // REPEAT wrapping lets the repeat factors tile the image across the wall instead of
      // stretching it.
      Texture.Sampler sampler = Texture.Sampler.builder().setWrapMode(Texture.Sampler.WrapMode.REPEAT).build();
      Texture.builder().setSource(activity, MainActivity.getTextureList(activity).get(position)).setSampler(sampler).build().thenAccept(new ArRenderCallback(this, 0));
      MainActivity.setTextureName(activity, position);
   }
}
