/*
 * Runs the live-wallpaper scene as a libGDX application listener: render calls update with the
 * frame time, then clears to the water colour and draws fading ripples under rotating flowers.
 * Flowers and ripples are float arrays in two lists that update, touch handling and drawing all
 * share. loadSettings copies the "settings" preferences into fields and grows or shrinks the
 * flower list to quantity; resize empties the list first so every flower is placed again inside
 * the new size. create must run before render or dispose, since only it makes the batch, textures
 * and sound.
 */
package j1;

import android.content.Context;
import android.content.SharedPreferences;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

/**
 * The wallpaper: water with ripples under falling flowers, as set in the "settings" file that the
 * Settings screen writes. Settings are read on create and again on every resume.
 */
public class WallpaperScene extends InputAdapter implements ApplicationListener {
	/**
	 * Seconds a ripple lasts; over this time it grows from 0 to RIPPLE_SIZE pixels across and
	 * fades from opaque to clear.
	 */
	static final float RIPPLE_LIFE = 1.5f;
	static final float RIPPLE_SIZE = 240;
	/**
	 * Chance per second of a random ripple, tried once per frame; at 60 frames a second each frame
	 * has about 0.7 / 60 ≈ 1.2% odds, averaging 0.7 ripples a second.
	 */
	static final float AUTO_DROPS_PER_SECOND = 0.7f;

	private final Context context;
	private final Random random = new Random();
	/** Each flower is {x, y, angle, degrees turned per second}, y pointing up. */
	final ArrayList<float[]> flowers = new ArrayList<>();
	/** Each ripple is {x, y, age in seconds}. */
	final ArrayList<float[]> ripples = new ArrayList<>();
	/**
	 * Each mirrors the boolean setting of the same key, with loadSettings giving the defaults.
	 */
	boolean water, auto, sound, dragging, show, rotation, touch;
	/**
	 * size is the flower side in pixels and also sets the wrap margin and the push reach; speed is
	 * pixels fallen per second.
	 */
	int quantity, size, speed;
	/**
	 * Screen size in pixels, 0 until create or resize sets it, so flowers placed before then all
	 * sit at 0, 0.
	 */
	float width, height;

	/**
	 * Null until create runs.
	 */
	private SpriteBatch batch;
	private Texture flower, ripple;
	private Sound drop;

	public WallpaperScene(Context context) {
		this.context = context;
	}

	@Override
	public void create() {
		batch = new SpriteBatch();
		flower = new Texture(Gdx.files.internal("flower.png"));
		ripple = new Texture(Gdx.files.internal("ripple.png"));
		drop = Gdx.audio.newSound(Gdx.files.internal("drop.wav"));
		Gdx.input.setInputProcessor(this);
		width = Gdx.graphics.getWidth();
		height = Gdx.graphics.getHeight();
		loadSettings();
	}

	void loadSettings() {
		SharedPreferences settings = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
		water = settings.getBoolean("water", true);
		auto = settings.getBoolean("auto", true);
		sound = settings.getBoolean("sound", false);
		dragging = settings.getBoolean("dragging", true);
		show = settings.getBoolean("show", true);
		// The list preferences hold numbers as strings; a value that is not a whole number makes
		// parseInt throw NumberFormatException.
		quantity = Integer.parseInt(settings.getString("quantity", "20"));
		size = Integer.parseInt(settings.getString("size", "64"));
		speed = Integer.parseInt(settings.getString("speed", "100"));
		rotation = settings.getBoolean("rotation", true);
		touch = settings.getBoolean("touch", true);
		while (flowers.size() > quantity) flowers.remove(flowers.size() - 1);
		// Surplus flowers were dropped from the end above, and existing ones keep their place;
		// each missing flower gets a random spot, an angle of 0 to 360 and a spin of (nextFloat −
		// 0.5) × 120, that is −60 to 60 degrees per second.
		while (flowers.size() < quantity) {
			flowers.add(new float[] {random.nextFloat() * width, random.nextFloat() * height,
					random.nextFloat() * 360, (random.nextFloat() - 0.5f) * 120});
		}
	}

	@Override
	public void resize(int width, int height) {
		this.width = width;
		this.height = height;
		// batch is null until create has run, so an earlier resize only records the size.
		if (batch != null) batch.getProjectionMatrix().setToOrtho2D(0, 0, width, height);
		// Emptying the list makes loadSettings place all quantity flowers across the new size
		// instead of keeping spots from the old one.
		flowers.clear();
		loadSettings();
	}

	/** Advances flowers and ripples by delta seconds; needs no GL context. */
	void update(float delta) {
		// With show off the flowers freeze where they are, while ripples still age.
		if (show) {
			for (float[] f : flowers) {
				f[1] -= speed * delta;
				// A flower wraps once wholly below the bottom edge and reappears just above the
				// top at a new x; with height 800 and size 64, y −65 becomes −65 + 928 = 863.
				if (f[1] < -size) {
					f[1] += height + 2 * size;
					f[0] = random.nextFloat() * width;
				}
				if (rotation) f[2] += f[3] * delta;
			}
		}
		// Removing through the iterator drops expired ripples during the loop without a
		// ConcurrentModificationException.
		for (Iterator<float[]> it = ripples.iterator(); it.hasNext();) {
			float[] r = it.next();
			r[2] += delta;
			if (r[2] > RIPPLE_LIFE) it.remove();
		}
		if (water && auto && random.nextFloat() < AUTO_DROPS_PER_SECOND * delta) {
			ripples.add(new float[] {random.nextFloat() * width, random.nextFloat() * height, 0});
		}
	}

	@Override
	public void render() {
		update(Gdx.graphics.getDeltaTime());
		Gdx.gl.glClearColor(0.1f, 0.35f, 0.55f, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		batch.begin();
		for (float[] r : ripples) {
			// age runs from 0 to 1; at 0.75 s it is 0.5, so the ripple is 120 pixels wide, half
			// transparent and centred on its point.
			float age = r[2] / RIPPLE_LIFE, d = RIPPLE_SIZE * age;
			batch.setColor(1, 1, 1, 1 - age);
			batch.draw(ripple, r[0] - d / 2, r[1] - d / 2, d, d);
		}
		// Resets the tint so the flowers are not faded by the last ripple's alpha.
		batch.setColor(Color.WHITE);
		if (show) {
			for (float[] f : flowers) {
				// The origin at size/2 turns each flower about its centre by f[2] degrees; the
				// source region is the whole texture.
				batch.draw(flower, f[0] - size / 2f, f[1] - size / 2f, size / 2f, size / 2f, size, size,
						1, 1, f[2], 0, 0, flower.getWidth(), flower.getHeight(), false, false);
			}
		}
		batch.end();
	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		// Screen y grows downward and the scene's upward; with height 800 a touch at screenY 100
		// lands at y 700.
		touched(screenX, height - screenY, true);
		return true;
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		touched(screenX, height - screenY, false);
		return true;
	}

	/** A touch or drag at x, y (y pointing up) ripples the water and pushes the nearby flowers away. */
	private void touched(float x, float y, boolean down) {
		// A drag ripples only when dragging is on, and the drop sound plays only on a first touch.
		if (water && (down || dragging)) {
			ripples.add(new float[] {x, y, 0});
			if (down && sound && drop != null) drop.play();
		}
		if (show && touch) {
			// Flowers within reach are pushed straight away from the touch to exactly reach; size
			// 64 gives reach 128, so a flower 10 pixels left of the touch moves 118 further left.
			// d > 0 leaves a flower hit dead centre in place and avoids dividing by zero.
			float reach = size * 2f;
			for (float[] f : flowers) {
				float dx = f[0] - x, dy = f[1] - y, d = (float) Math.sqrt(dx * dx + dy * dy);
				if (d < reach && d > 0) {
					f[0] += dx / d * (reach - d);
					f[1] += dy / d * (reach - d);
				}
			}
		}
	}

	@Override
	public void pause() {
		if (drop != null) drop.stop();
	}

	@Override
	public void resume() {
		loadSettings();
	}

	@Override
	public void dispose() {
		// Frees what create made, so create must have run first.
		batch.dispose();
		flower.dispose();
		ripple.dispose();
		drop.dispose();
	}
}
