/*
 * Paints the clock dial as up to three stacked layers on a centre-origin canvas: a plain disc in
 * the dial colour, then an optional material texture and an optional shading layer. Each optional
 * layer is a full-size coloured disc, cut by the alpha of a drawable mask and shrunk to the base
 * disc's size. draw first resolves the mask drawables from string-array entries into the instance
 * fields. It then builds each layer in a scratch bitmap, draws it and recycles the scratch
 * bitmaps. Finally it resets every field so one clock's textures never leak into the next call.
 */
package tw.melvono.slowclock;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;

public class ClockDial {
	// Instance Members
	private int baseColour = SoloSweepDefaults.DIAL_COLOUR; // Base colour in absence of image
	private int materialColour = Color.WHITE; // Colour to paint on Texture Mask
	private int shadingColour = Color.BLACK; // Colour to paint on Shading Mask
	/**
	 * Drawable resource id of the material mask; -1 means no material layer is drawn.
	 */
	private int materialTexture = -1;
	private int shadingTexture = -1;

	public ClockDial() {
		this.reset();
	}

	private void setBaseColour(int colour) {
		this.baseColour = colour;
	}

	private void setMaterialColour(int colour) {
		this.materialColour = colour;
	}

	private void setShadingColour(int colour) {
		this.shadingColour = colour;
	}

	private void setMaterialTexture(int texture) {
		this.materialTexture = texture;
	}

	private void setShadingTexture(int texture) {
		this.shadingTexture = texture;
	}

	private void reset() {
		// Reset all default members
		this.baseColour = SoloSweepDefaults.DIAL_COLOUR;
		this.materialColour = Color.WHITE;
		this.shadingColour = Color.BLACK;
		this.materialTexture = -1;
		this.shadingTexture = -1;
	}

	public void draw(Context context, PersistedClock persistedClock, Canvas canvas) {
		try {
			this.setBaseColour(persistedClock.dialColour);
			// The persisted index picks an entry from the texture_images string array. The file
			// name between the last slash and the last dot is looked up as a drawable in this
			// package, so dir/name.png becomes name.
			if (persistedClock.useTextureMask) {
				int resourceId = persistedClock.textureMask;
				String[] resArray = context.getResources().getStringArray(R.array.texture_images);
				String res = resArray[resourceId];
				Log.i("SlowClock", ">>>" + resArray[resourceId]);
				String resName = res.substring(res.lastIndexOf('/') + 1, res.lastIndexOf('.'));
				int resDrawableId = context.getResources().getIdentifier(resName, "drawable",
						context.getPackageName());
				this.setMaterialTexture(resDrawableId);
				this.setMaterialColour(persistedClock.textureColour);
			}
			if (persistedClock.useShadingMask) {
				int resourceId = persistedClock.shadingMask;
				String[] resArray = context.getResources().getStringArray(R.array.shading_images);
				String res = resArray[resourceId];
				String resName = res.substring(res.lastIndexOf('/') + 1, res.lastIndexOf('.'));
				int resDrawableId = context.getResources().getIdentifier(resName, "drawable",
						context.getPackageName());
				this.setShadingTexture(resDrawableId);
				this.setShadingColour(persistedClock.shadingColour);
			}

			// Begin with base bitmap, same size as canvas
			Bitmap baseImage = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas baseCanvas = new Canvas(baseImage);
			Paint basePaint = new Paint();

			basePaint.setColor(this.baseColour);
			basePaint.setAntiAlias(true);
			basePaint.setStyle(Paint.Style.FILL_AND_STROKE);
			Bitmap maskImage = null;
			Bitmap textureImage = null;
			Bitmap shadingImage = null;
			// Draw base layer as plain coloured circle
			baseCanvas.translate((float) Math.floor(canvas.getWidth() / 2.0F), (float) Math.floor(canvas
					.getHeight() / 2.0F));
			// The scratch canvas was moved to its centre, so this disc sits in the middle with a
			// radius of 0.96 of half the width, for example 192 on a 400-wide canvas.
			baseCanvas.drawCircle(0.0F, 0.0F, (float) Math.floor(canvas.getWidth() / 2.0F) * 0.96F, basePaint);
			// Only the alpha byte of the colour is kept and handed to adjustAlphaBitmap with the
			// layer; for example, 0x80FF0000 gives 0x80000000.
			int overlayMask = (0xff000000 & this.baseColour);
			baseImage = GraphicsHelper.adjustAlphaBitmap(baseImage, overlayMask);

			Paint combinePaint = new Paint();
			// The inner finally recycles each scratch bitmap created so far, even if decoding or
			// drawing fails part way. Each layer is drawn at minus half the canvas size because
			// the target canvas origin is its centre.
			try {
				// Now combine with material texture and colour choice
				canvas.drawBitmap(baseImage, -(float) Math.floor(canvas.getWidth() / 2.0F),
						-(float) Math.floor(canvas.getHeight() / 2.0F), combinePaint);

				// This is set only when useTextureMask was true in the persisted clock, since
				// reset leaves it at -1.
				if (this.materialTexture >= 0) {
					textureImage = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
					Canvas textureCanvas = new Canvas(textureImage);
					Paint texturePaint = new Paint();

					texturePaint.setColor(this.materialColour);
					texturePaint.setAntiAlias(true);
					texturePaint.setStyle(Paint.Style.FILL_AND_STROKE);
					// Draw background colour into mask for processing
					textureCanvas.translate(
							(float) Math.floor(canvas.getWidth() / 2.0F),
							(float) Math.floor(canvas.getHeight() / 2.0F));
					// This disc uses the full half-width; the later 0.96 scale about the centre
					// brings it to the base disc's radius.
					textureCanvas.drawCircle(
							0.0F,
							0.0F,
							(float) Math.floor(canvas.getWidth() / 2.0F),
							texturePaint);
					overlayMask = (0xFF000000 & this.materialColour);
					textureImage = GraphicsHelper
							.adjustAlphaBitmap(textureImage, overlayMask);

					// Decode the mask's alpha layer
					maskImage = GraphicsHelper.decodeSampledBitmapFromResource(
							context.getResources(), this.materialTexture, canvas.getWidth(),
							canvas.getHeight());
					Log.d("SlowClock", "Material image size, w=" + maskImage.getWidth() + ", h="
							+ maskImage.getHeight());

					maskImage = GraphicsHelper.decodeAlphaLayer(maskImage);
					// The decoded alpha layer of the drawable shapes the coloured disc through
					// applyMask. The mask is sampled to the canvas size so both bitmaps line up.
					GraphicsHelper.applyMask(textureImage, maskImage);
					maskImage.recycle();

					// Scale image; 0.96 matches the size of the base dial
					textureImage = GraphicsHelper.scaleBitmap(textureImage, 0.96F, 0.96F,
							(float) Math.floor(canvas.getWidth() / 2.0F),
							(float) Math.floor(canvas.getHeight() / 2.0F));

					// Now draw the generated layer to canvas
					canvas.drawBitmap(textureImage,
							-(float) Math.floor(canvas.getWidth() / 2.0F),
							-(float) Math.floor(canvas.getHeight() / 2.0F),
							combinePaint);

				}

				// Repeat for shading mask - if defined
				if (this.shadingTexture >= 0) {
					// These are the same steps as the material layer, drawn after it so the
					// shading lies on top.
					shadingImage = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
					Canvas shadingCanvas = new Canvas(shadingImage);
					Paint shadingPaint = new Paint();

					shadingPaint.setColor(this.shadingColour);
					shadingPaint.setAntiAlias(true);
					shadingPaint.setStyle(Paint.Style.FILL_AND_STROKE);
					// Draw background colour into mask for processing
					shadingCanvas.translate(
							(float) Math.floor(canvas.getWidth() / 2.0F),
							(float) Math.floor(canvas.getHeight() / 2.0F));
					shadingCanvas
							.drawCircle(0.0F, 0.0F, (float) Math.floor(canvas.getWidth() / 2.0F),
									shadingPaint);
					overlayMask = (0xFF000000 & this.shadingColour);
					shadingImage = GraphicsHelper.adjustAlphaBitmap(shadingImage, overlayMask);

					// Decode the mask's alpha layer
					maskImage = GraphicsHelper.decodeSampledBitmapFromResource(context.getResources(),
							this.shadingTexture, canvas.getWidth(), canvas.getHeight());

					maskImage = GraphicsHelper.decodeAlphaLayer(maskImage);

					GraphicsHelper.applyMask(shadingImage, maskImage);
					maskImage.recycle();

					// Scale image; 0.96 matches the size of the base dial
					shadingImage = GraphicsHelper.scaleBitmap(shadingImage, 0.96F, 0.96F,
							(float) Math.floor(canvas.getWidth() / 2.0F),
							(float) Math.floor(canvas.getHeight() / 2.0F));

					// Now draw the generated layer to canvas
					canvas.drawBitmap(shadingImage,
							-(float) Math.floor(canvas.getWidth() / 2.0F),
							-(float) Math.floor(canvas.getHeight() / 2.0F),
							combinePaint);
				}
			} finally {
				baseImage.recycle();
				if (maskImage != null) {
					maskImage.recycle();
				}
				if (textureImage != null) {
					textureImage.recycle();
				}
				if (shadingImage != null) {
					shadingImage.recycle();
				}
			}
		} finally {
			// This runs even when a resource lookup throws, for example on an index past the end
			// of the array, so the fields always start from their defaults on the next draw.
			this.reset();
		}
	}

}
