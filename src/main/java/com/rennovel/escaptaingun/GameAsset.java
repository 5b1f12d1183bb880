/*
 * Loads, holds and releases the game's textures, atlases, particle effects, Spriter data, frame
 * animations, fonts, sounds and music, all described by the enum tables in this class and reached
 * through one lazily created shared instance. load builds every asset in a fixed order: atlases
 * first, because particles, Spriter textures and atlas-based animations read them from the atlases
 * map, then textures, which texture-based animations need. The fetch overloads return entries from
 * the keyed maps, and each AnimationName constant keeps its own animation. dispose expects load to
 * have run, since it dereferences entries for every spriter, atlas, texture and particle key and
 * the fonts without checking.
 */
package com.rennovel.escaptaingun;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.TextureData;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonWriter;
import com.badlogic.gdx.utils.StreamUtils;
import com.rennovel.escaptaingun.audio.SoundInstance;
import com.rennovel.escaptaingun.cache.ParticleEffectCache;
import com.rennovel.escaptaingun.cache.SpriterPlayerCache;
import com.rennovel.spriter.LibGdxAtlasLoader;
import com.rennovel.spriter.LibGdxDrawer;
import com.rennovel.spriter.LibGdxLoader;
import com.rennovel.texture.NamedTextureAtlas;
import com.rennovel.texture.TextureInfo;
import com.rennovel.texture.TextureInfoBag;
import com.brashmonkey.spriter.Data;
import com.brashmonkey.spriter.Entity;
import com.brashmonkey.spriter.Loader;
import com.brashmonkey.spriter.Player;
import com.brashmonkey.spriter.SCMLReader;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;

public class GameAsset implements ProguardInterface {
	private GameAsset(){};
	private static GameAsset instance;
	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static final GameAsset getInstance(){
		if(instance==null)
			instance = new GameAsset();
		return instance;
	}
	/**
	 * Each map is keyed by enum constants, filled by load and emptied by dispose, so lookups
	 * return null before load and after dispose.
	 */
	public HashMap<SpriterName, SpriterTexture> spriters = new HashMap<GameAsset.SpriterName, GameAsset.SpriterTexture>();
	public HashMap<TextureAtlasName, TextureAtlas> atlases = new HashMap<GameAsset.TextureAtlasName, TextureAtlas>();
	public HashMap<GameAsset.TextureName, Texture> textures = new HashMap<GameAsset.TextureName, Texture>();
	public HashMap<GameAsset.ParticleName, ParticleEffect> particles = new HashMap<GameAsset.ParticleName, ParticleEffect>();
	public HashMap<GameAsset.SoundName, Array<SoundInstance>> sounds = new HashMap<GameAsset.SoundName, Array<SoundInstance>>();
	public HashMap<GameAsset.MusicName, Music> musics = new HashMap<GameAsset.MusicName, Music>();
	public AssetFonts fonts;
	/**
	 * Releases every native resource first and only then clears the maps. Sounds and musics are
	 * checked with containsKey, but the other four groups are not, so a missing entry there would
	 * throw a NullPointerException.
	 */
	public void dispose(){
		for (SpriterName key : SpriterName.values()) {
			spriters.get(key).loader.dispose();
		}
		for (TextureAtlasName key : TextureAtlasName.values()) {
			atlases.get(key).dispose();
		}
		
		for (TextureName key : TextureName.values()) {
			textures.get(key).dispose();
		}
		for (ParticleName key : ParticleName.values()) {
			particles.get(key).dispose();
		}
		for (SoundName key : SoundName.values()) {
			if(sounds.containsKey(key))
				for (SoundInstance sound : sounds.get(key)) {
					if(sound.sound!=null)
						sound.sound.dispose();
				}
		}
		for (MusicName key : MusicName.values()) {
			if(musics.containsKey(key))
				musics.get(key).dispose();
		}
		
		// After clearing, every fetch returns null until load runs again.
		particles.clear();
		spriters.clear();
		atlases.clear();
		textures.clear();
		fonts.dispose();
		sounds.clear();
		musics.clear();
	}
	
	/**
	 * Each fetch overload is a plain HashMap lookup, so it returns null for a key that has not
	 * been loaded.
	 */
	public Music fetch(MusicName name){
		return musics.get(name);
	};
	
	public Texture fetch(TextureName name){
		return textures.get(name);
	};
	
	public ParticleEffect fetch(ParticleName name){
		return particles.get(name);
	};
	
	public TextureAtlas fetch(TextureAtlasName name){
		return atlases.get(name);
	};
	
	public Array<SoundInstance> fetch(SoundName name){
		return sounds.get(name);
	};
	
	public SpriterTexture fetch(SpriterName name){
		return spriters.get(name);
	};
	
	/**
	 * filter picks the sampling for atlas and standalone textures: true gives Nearest for both min
	 * and mag, false gives Linear. Fonts ignore it and always use Linear.
	 */
	public void load(SpriteBatch batch, ShapeRenderer renderer, boolean filter) {
		for (TextureAtlasName name : GameAsset.TextureAtlasName.values()) {
			TextureAtlas atlas = new NamedTextureAtlas(name.name);
			if (filter) {
				for (Texture txt : atlas.getTextures()) {
					txt.setFilter(Texture.TextureFilter.Nearest,
							Texture.TextureFilter.Nearest);
				}
			} else {
				for (Texture txt : atlas.getTextures()) {
					txt.setFilter(Texture.TextureFilter.Linear,
							Texture.TextureFilter.Linear);
				}
			}
			atlases.put(name, atlas);
			for (Texture texture : atlas.getTextures()) {
				texture.dispose();
			}
		}

		// Each TextureName is paired with its entry in TextureInfoBag by a case-insensitive match
		// of its path against handleName. If no entry matches, texture stays null and the
		// setFilter call below throws, so every TextureName needs a matching entry.
		TextureInfoBag bag = TextureInfoBag.getInstance();
		for (TextureName key : TextureName.values()) {
			Texture texture = null;
			for (TextureInfo info : bag.textures) {
				if (key.name.equalsIgnoreCase(info.handleName)) {
					FileHandle handle = Gdx.files.internal(key.name);
					int width = info.width;
					int height = info.height;
					TextureData data = new MyFileTextureData(handle, null, null,
							false);

					// create the texture from the known size only, then mark the data as managed pixmap data
					((MyFileTextureData) data).width = width;
					((MyFileTextureData) data).height = height;
					((MyFileTextureData) data).isPrepared = true;
					((MyFileTextureData) data).managed = false;
					// The texture is built while the data reports itself prepared and unmanaged
					// with the known width and height. The flags are switched afterwards, so later
					// readers of the data see unprepared, managed Pixmap data instead.
					texture = new Texture(data);
					((MyFileTextureData) data).isPrepared = false;
					((MyFileTextureData) data).returnType = TextureData.TextureDataType.Pixmap;
					((MyFileTextureData) data).managed = true;
					// The first matching entry wins; later entries with the same name are ignored.
					break;
				}
			}
			if (filter) {
				texture.setFilter(Texture.TextureFilter.Nearest,
						Texture.TextureFilter.Nearest);
			} else {
				texture.setFilter(Texture.TextureFilter.Linear,
						Texture.TextureFilter.Linear);
			}
			textures.put(key, texture);
			// Textures flagged dispose are put in the map and then released at once. All other
			// textures load their own texture data straight away.
			if (key.dispose) {
				texture.dispose();
			} else {
				texture.load(texture.getTextureData());
			}
		}
		
		// The list is reused for every particle key and is empty again after each round.
		Array<ParticleEffect> effects = new Array<ParticleEffect>();
		for (ParticleName key : ParticleName.values()) {
			ParticleEffect es = new ParticleEffect();
			// Effect images are looked up in the EFFECT atlas, which is why the atlas loop must
			// run before this one.
			es.load(Gdx.files.internal(key.effectFilePath), atlases.get(TextureAtlasName.EFFECT), "");
			particles.put(key, es);
			// All init effects are obtained before any is freed, so the cache cannot hand the same
			// object back during the loop. For example, STAR obtains 10 effects, then returns all
			// 10.
			for (int i = 0; i < key.init; i++) {
				effects.add(ParticleEffectCache.getInstance().obtain(key));
			}
			
			while (effects.size > 0) {
				ParticleEffectCache.getInstance().free(key,effects.pop());
			}
		}
		
		// Each Spriter file is given the atlas named by its pack, so the atlas loop must already
		// have filled atlases.
		for (SpriterName key : SpriterName.values()) {
			SpriterTexture spriterTexture = new SpriterTexture(batch, renderer,
					key.name, atlases.get(key.pack), key.width, key.height);
			spriters.put(key, spriterTexture);
		}
		
		// Each animation cuts its source into a row by col grid and reads frames row by row. When
		// total is 0, row*col frames are taken; otherwise it stops after total frames.
		for (AnimationName key : AnimationName.values()) {
			if(key.useAtlas){
				TextureRegion tmp = fetch(key.atlas).findRegion(key.region);
				// Cell size uses integer division, so any remainder pixels at the right or bottom
				// edge are left out. For example, a 13-column COIN region takes width/13 per
				// frame.
				TextureRegion[][] region = tmp.split(tmp.getRegionWidth()/key.col, tmp.getRegionHeight()/key.row);
				TextureRegion[] frame = new TextureRegion[key.total==0?key.col * key.row:key.total];
				int index = 0;
				outter:
				for (int i = 0; i < key.row; i++) {
					for (int j = 0; j < key.col; j++) {
						frame[index++] = region[i][j];
						// For BINGO_LAN (2 rows, 7 columns, total 13), row 0 gives frames 1 to 7
						// and row 1 gives frames 8 to 13, then the break leaves both loops,
						// skipping the last cell.
						if(key.total>0&&index==key.total){
							break outter;
						}
					}
				}
				// The animation is stored on the enum constant itself, so it is shared by all
				// users and stays null until load reaches this key.
				key.animation = new Animation<TextureRegion>(key.step, frame);
			}else{
				Texture texture = fetch(key.texture);
				TextureRegion[][] region = TextureRegion.split(texture, texture.getWidth()/key.col, texture.getHeight()/key.row);
				TextureRegion[] frame = new TextureRegion[key.total==0?key.col * key.row:key.total];
				int index = 0;
				outter:
				for (int i = 0; i < key.row; i++) {
					for (int j = 0; j < key.col; j++) {
						frame[index++] = region[i][j];
						if(key.total>0&&index==key.total){
							break outter;
						}
					}
				}
				key.animation = new Animation<TextureRegion>(key.step, frame);
				
			}
			// loop true repeats the frames with LOOP; false plays them once with NORMAL and stops
			// on the last frame.
			key.animation.setPlayMode(key.loop?Animation.PlayMode.LOOP:Animation.PlayMode.NORMAL);
		}
		// Fonts are created here, and dispose calls fonts.dispose, so dispose needs load to have
		// run.
		fonts = new AssetFonts();
		// Each file name of a SoundName becomes its own SoundInstance, and each one gets the
		// constant's timeLimit as its cooldown.
		for (SoundName key : SoundName.values()) {
			Array<SoundInstance> soundInstances = new Array<SoundInstance>();
			for (int i = 0; i < key.names.size; i++) {
				SoundInstance s = new SoundInstance(Gdx.audio.newSound(Gdx.files.internal(key.names.get(i))));
				s.cooldown = key.timeLimit;
				soundInstances.add(s);
			}
			sounds.put(key, soundInstances);
		}
		boolean skip;
		
		// music entries sharing a file reuse the already loaded instance
		MusicName[] arr = GameAsset.MusicName.values();
		for (int i = 0; i < arr.length; i++) {
			MusicName cur = arr[i];
			skip = false;
			// Only earlier constants are searched, nearest first. MAP3 skips MAP2 (map2.mp3),
			// matches MAP1 (map1.mp3) and reuses its Music. As a result MAP1, MAP3, MAP5 and MAP7
			// share one object, and newMusic is called only for MENU, MAP1, MAP2 and BOSS_STAGE.
			// Playing, stopping or seeking one shared entry affects the others.
			for (int j = i - 1; j >= 0; j--) {
				GameAsset.MusicName temp = arr[j];
				if (cur.name.equalsIgnoreCase(temp.name)) {
					musics.put(cur, musics.get(temp));
					skip = true;
					break;
				}
			}
			if (!skip) {
				Music temp = Gdx.audio.newMusic(Gdx.files.internal(cur.name));
				musics.put(cur, temp);
			}
		}
	 }
	
	/**
	 * Only the GPU textures of the named atlas are released. The atlas object stays in atlases, so
	 * fetch still returns it afterwards.
	 */
	public void unload(TextureAtlasName name) {
		TextureAtlas atlas = atlases.get(name);
		for (Texture texture : atlas.getTextures()) {
			texture.dispose();
		}
	}
	
	/**
	 * The first argument becomes the cooldown of every instance of that sound. The varargs let one
	 * constant list several files, though each constant here gives one. ZB_BE_HIT and SHOOT_HAZARD
	 * name the same file but each gets its own loaded Sound.
	 */
	public enum SoundName {
		LV_COMPLETE(0f,"data/music/lv_complete.mp3"),
		LV_FAIL(0f,"data/music/lv_failed.mp3"),
		CLICK_BUTTON(0f,"data/music/click.mp3"),
		
		CHANGE_GUN(0f,"data/music/changeGun.mp3"),
		
		PI_BE_HIT(0f,"data/music/Pi_hit.mp3"),
		PI_DIE(0f,"data/music/Pi_die.mp3"),
		PO_BE_HIT(0f,"data/music/Po_hit.mp3"),
		PO_DIE(0f,"data/music/Po_die.mp3"),
		CHI_BE_HIT(0f,"data/music/Chi_hit.mp3"),
		CHI_DIE(0f,"data/music/Chi_die.mp3"),
		
		ZB_BE_HIT(.5F,"data/music/shoot_hazard.mp3"),
		REVIVE(.2F,"data/music/revive.mp3"),
		ZB_RUN_DIE(.5F,"data/music/zb_die.mp3"),
		
		BOX_BREAK(0f,"data/music/box_break.mp3"),
		SHOOT_HAZARD(.5f,"data/music/shoot_hazard.mp3"),
		
		SMALL_DESTROY(.2f,"data/music/small_destroy.mp3"),
		NORMAL_DESTROY(.2f,"data/music/normal_destroy.mp3"),
		BIG_DESTROY(.2f,"data/music/big_destroy.mp3"),
		
		FLOWER_SHOOT(.1F,"data/music/flower.mp3"),
		
		GUN_ONE(.2f,"data/music/gun_one.mp3"),
		GUN_LAZER(0f,"data/music/gun_lazer.mp3"),
		GUN_FIRE(0f,"data/music/gun_fire.mp3"),
		GUN_SNOW(2f,"data/music/gun_snow.mp3"),
		GUN_FIREWORK(0f,"data/music/gun_firework.mp3"),
		GUN_CLUSTER(0f,"data/music/gun_cluster.mp3"),
		GUN_QUICK(0f,"data/music/gun_quick.mp3"),
		
		BAT_FLY(5f,"data/music/bat_fly.mp3"),
		SNOW_THROW(0f,"data/music/snow_throw.mp3"),
		SNOW_COLLID(0f,"data/music/snow_collid.mp3"),
		BOSS_DRACULA(15f,"data/music/boss_dracula.mp3"),
		BOSS_THROW_AXE_HIT(1F,"data/music/boss_throw_axe_hit.mp3"),
		BOSS_THROW_AXE_RUN(.3F,"data/music/boss_throw_axe_run.mp3"),
		BOSS_THROW_AXE_DIE(2F,"data/music/boss_throw_axe_die.mp3"),
		BOSS_THROW_AXE_THROW(1F,"data/music/boss_throw_axe_throw.mp3"),
		BOSS_THROW_AXE_BREATH(1F,"data/music/boss_throw_axe_breath.mp3"),
		
		FIRE_SKY_COLLID(0f,"data/music/fire_sky_collid.mp3"),
		
		BOSS_DOOR(5f,"data/music/boss_door.mp3"),
		BEE(2F,"data/music/bee.mp3"),
		MACHINE_ZB(4f,"data/music/machine_zb.mp3"),
		BOSS_LABOTARY_BREATH(3f,"data/music/boss_labotary_breath.mp3"),
		PUMPKIN_RUN(1f,"data/music/Pumpkin_run.mp3"),
		CANON(1f,"data/music/canon.mp3"),
		BOSS_PUMPKIN_SHOOT(1f,"data/music/boss_pumpkin_shoot.mp3"),
		BOSS_EXTRA(5f,"data/music/Boss_extra.mp3"),
		
		BOSS_MUMIES_THROW(.2F,"data/music/boss_mumies_throw.mp3"),
		BOSS_MUMIES_DIE(1F,"data/music/Boss_mummies_die.mp3"),
		
		WATER(.5f,"data/music/water.mp3"),
		GHOST(1F,"data/music/ghost.mp3"),
		SMALL_GHOST(4F,"data/music/Small_ghost.mp3"),
		COFFIN(1f,"data/music/cofflin.mp3")
		;
		/**
		 * Each constant holds its own list, filled once in the constructor.
		 */
		Array<String> names = new Array<String>();
		float timeLimit;
		private SoundName(float timeLimit, String... fileNames) {
			names.addAll(fileNames);
			this.timeLimit = timeLimit;
		}
		
	}
	
	/**
	 * Several constants name the same file on purpose; load opens each distinct path once and
	 * shares the Music between them.
	 */
	public enum MusicName {
		MENU("data/music/menu.mp3"),
		MAP1("data/music/map1.mp3"),
		MAP2("data/music/map2.mp3"),
		MAP3("data/music/map1.mp3"),
		MAP4("data/music/map2.mp3"),
		MAP5("data/music/map1.mp3"),
		MAP6("data/music/map2.mp3"),
		MAP7("data/music/map1.mp3"),
		MAP8("data/music/map2.mp3"),
		BOSS_STAGE("data/music/boss_stage.mp3");
		
		String name;

		private MusicName(String name) {
			this.name = name;
		}
	}
	
	/**
	 * effectFilePath is the effect file handed to ParticleEffect.load, and init is the number of
	 * effects placed in ParticleEffectCache during load.
	 */
	public enum ParticleName {
		STAR("gfx/particle/starExplore", "gfx/particle",null,10),
		HUMANBLOOD("gfx/particle/Mau2", "gfx/particle",null,30),
		CREATUREBLOOD("gfx/particle/dinhdan", "gfx/particle",null,30),
		EFFECTGUN("gfx/particle/effect_gun", "gfx/particle", null,30),
		CHARACTERDEAD("gfx/particle/nvchet", "gfx/particle", null,30),
		STARCOIN("gfx/particle/star", "gfx/particle", null,10),
		BIG_DESTROY("gfx/particle/Big_destroy2", "gfx/particle",SoundName.BIG_DESTROY,50),
		SMALL_DESTROY("gfx/particle/Nonho", "gfx/particle",null,50),
		NORMAL_DESTROY("gfx/particle/No vua", "gfx/particle",null,50),
		FIRE("gfx/particle/fire", "gfx/particle",null,50),
		SPREADINGEFFECT("gfx/particle/trungdantoa", "gfx/particle",null,10),
		FLAMEBULLET("gfx/particle/danlua", "gfx/particle",null,10),
		FREEZEBULLET("gfx/particle/danbang", "gfx/particle",null,10),
		FREEZE_EXPLORE("gfx/particle/bangno", "gfx/particle",null,20),
		LAZERHEAD("gfx/particle/laze", "gfx/particle",null,5),
		FIREWORK("gfx/particle/danphaohoa", "gfx/particle",null,5),
		BROKEN_SNOW("gfx/particle/tuyetvo", "gfx/particle", null, 5),
		BROKEN_NHAMTHACH("gfx/particle/nhamthachno", "gfx/particle", null, 5),
		DINH_LUA("gfx/particle/dinhlua", "gfx/particle", null, 30),
		BOSS_EXPLORE("gfx/particle/Boss no", "gfx/particle", null, 30),
		;
		String effectFilePath;
		String imageDirPath;
		public SoundName soundName;
		int init;
		private ParticleName(String effect, String image,SoundName soundName,
				int init) {
			this.effectFilePath = effect;
			this.imageDirPath = image;
			this.soundName = soundName;
			this.init = init;
		}
	}
	
	/**
	 * dispose marks textures that load releases right after creating and storing them; the rest
	 * are loaded immediately.
	 */
	public enum TextureName {
		BACKGROUND("gfx/texture/background.png", true),
		
		EXPLORE("gfx/texture/no.png",false),
		CRACKLAND("gfx/texture/nut.png", false),
		
		BOSSMAP1("gfx/texture/bossmap1.png", false),
		BOSSMAP1DEADPOINT("gfx/texture/diemchet.png", false),
		BOSSMAP1BAT("gfx/texture/doi.png", false),
		
		BACKGROUND_SNOW("gfx/texture/background_snow.png", true),
		BACKGROUND_FOREST("gfx/texture/background_forest.png", true),
		BACKGROUND_FIRE("gfx/texture/background_fire.png", true),
		
		NHAMTHACH("gfx/texture/nhamthach.png", false),
		
		BOSSDOOR("gfx/texture/bossmap4.png", false),
		
		BACKGROUND_LABORATORY("gfx/texture/background_laboratory.png", true),
		BACKGROUND_BINGO("gfx/texture/background_bingo.png", true),
		BACKGROUND_THACNUOC("gfx/texture/background_thacnuoc.png", true),
		BINGO_LAN("gfx/texture/bingo-lan.png", false),
		
		BACKGROUND_GHOST("gfx/texture/background_ghost.png", true),
		
		BACKGROUND_MENU("gfx/texture/menu.jpg", true)
		;
		
		String name;
		boolean dispose;
		private TextureName(String name, boolean dispose) {
			this.name = name;
			this.dispose = dispose;
		}
		
	}

	/**
	 * useAtlas decides the source. When true, atlas and region name an atlas region and texture is
	 * null. When false, texture names a standalone texture and the atlas fields are null.
	 */
	public enum AnimationName {
		EXPLORE(false, null, null, TextureName.EXPLORE, 1, 7, .05f,false),
		COIN(true, TextureAtlasName.EFFECT, "coins", null, 1, 13, .05f,false),
		FOLLOWBULLET(true, TextureAtlasName.CHARACTER, "danduoi", null, 1, 3, .05f,true),
		CRACKLAND(false, null, null, TextureName.CRACKLAND, 1, 4, .06f,false),
		
		BAT(false, null, null, TextureName.BOSSMAP1BAT, 1, 7, .05f, true),
		
		DRACULA_APPEAR(true, TextureAtlasName.BOSS_DRACULA, "dracula1", null, 1, 4, .03f,false),
		DRACULA_ATTACK(true, TextureAtlasName.BOSS_DRACULA, "dracula2", null, 1, 4, .03f,false),
		DRACULA_STAND(true, TextureAtlasName.BOSS_DRACULA, "dracula3", null, 1, 4, .03f,false),
		DRACULA_BAT(true, TextureAtlasName.BOSS_DRACULA, "draculaBat", null, 1, 7, .03f,false),
		
		BINGO_LAN(false, null, null, TextureName.BINGO_LAN, 2, 7, .08f, 13, true),
		;
		
		
		

		TextureAtlasName atlas;
		String region;
		/**
		 * Set by load; null until then.
		 */
		Animation<TextureRegion> animation;
		boolean useAtlas;
		TextureName texture;
		int row, col,total;
		float step;
		boolean loop;

		private AnimationName(boolean useAtlas, TextureAtlasName name, String region, TextureName texture, int row, int col,float step, int total, boolean loop) {
			this.useAtlas = useAtlas;
			this.atlas = name;
			this.region = region;
			this.texture = texture;
			this.row = row;
			this.col = col;
			this.step = step;
			this.loop = loop;
			this.total = total;
		}
		
		/**
		 * This constructor leaves total at 0, which load treats as taking every cell of the grid.
		 */
		private AnimationName(boolean useAtlas, TextureAtlasName name, String region,  TextureName texture, int row, int col, float step, boolean loop) {
			this.useAtlas = useAtlas;
			this.atlas = name;
			this.region = region;
			this.texture = texture;
			this.row = row;
			this.col = col;
			this.step = step;
			this.loop = loop;
		}
		
		/**
		 * Returns null before load has run.
		 */
		public final Animation<TextureRegion> getAnimation() {
			return animation;
		}
	};

	/**
	 * Every constant is opened by load as a NamedTextureAtlas from its path.
	 */
	public enum TextureAtlasName {
		BACKGROUND("gfx/background/background.atlas"), 
		ENEMY("gfx/enemy/enemy.atlas"), 
		CHARACTER("gfx/character/character.atlas"), 
		PIPOCHI("gfx/pipochi/pipochi.atlas"), 
		HUD("gfx/hud/hud.atlas"), 
		EFFECT("gfx/particle/particle.atlas"),
		BOSS_DRACULA("gfx/boss5/boss5.atlas"), 
		BOSS_MUMMY("gfx/bossmummy/bossmummy.atlas"),
		SHOP("gfx/shop/shop.atlas"),
		SHOP2("gfx/shop2/shop2.atlas"),
		ENDGAME("gfx/endgame/endgame.atlas"),
		MENU("gfx/menu/menu.atlas"),
		;

		String name;

		private TextureAtlasName(String name) {
			this.name = name;
		}
	};

	/**
	 * width and height reach LibGdxLoader only when the atlas given to SpriterTexture is null.
	 * With the packs listed here and load run first, the atlas loader is used instead.
	 */
	public enum SpriterName {
		CHARACTER("gfx/pipochi/character.scml", TextureAtlasName.PIPOCHI, 1024, 1024), 
		ENEMY("gfx/enemy/zombie.scml", TextureAtlasName.ENEMY, 2048, 2048);

		String name;
		TextureAtlasName pack;
		int width,height;
		private SpriterName(String name, TextureAtlasName pack, int width, int height) {
			this.name = name;
			this.pack = pack;
			this.width = width;
			this.height = height;
		}
	}

	/**
	 * Json is told that the spriters array holds SpriterInfo objects, because the generic element
	 * type is not available at runtime. fetch reads and parses data/spriters.txt again on each
	 * call, once per SpriterTexture.
	 */
	static class SpriterInfoBag {
		public Array<SpriterInfo> spriters;

		private SpriterInfoBag() {

		};

		public static final SpriterInfoBag fetch() {
			Json reader = new Json(JsonWriter.OutputType.json);
			reader.setElementType(SpriterInfoBag.class, "spriters",
					SpriterInfo.class);
			SpriterInfoBag bag = reader
					.fromJson(SpriterInfoBag.class, Gdx.files.internal(
							"data/spriters.txt").readString());
			return bag;
		}
	}

	/**
	 * name is compared case-insensitively with a Spriter entity name, and number is how many
	 * players to place in the cache for that entity.
	 */
	static class SpriterInfo {
		public String name;
		public int number;

		private SpriterInfo() {

		}
	}
	
	/**
	 * All three fonts are read as soon as an instance is made, so Gdx.files must be ready at that
	 * point. Each font's page texture gets Linear filtering whatever filter flag load received.
	 */
	public static class AssetFonts{
		public final BitmapFont font = new BitmapFont(Gdx.files.internal("font/font2.fnt"), false);
		public final BitmapFont shopFont_30 = new BitmapFont(Gdx.files.internal("font/shopFont-30.fnt"), false);
		public final BitmapFont shopFont_16 = new BitmapFont(Gdx.files.internal("font/shopFont-16.fnt"), false);
		public AssetFonts() {
			font.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
			shopFont_30.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
			shopFont_16.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		}
		public void dispose(){
			font.dispose();
			shopFont_16.dispose();
			shopFont_30.dispose();
		}
	}

	/**
	 * Parses one SCML file, builds a loader and drawer for its images, and fills
	 * SpriterPlayerCache with players for each entity.
	 */
	public static class SpriterTexture {
		public Data data;
		public Loader<Sprite> loader;
		public LibGdxDrawer drawer;

		public SpriterTexture(SpriteBatch batch, ShapeRenderer renderer,
				String fileName, TextureAtlas atlas, int width, int height) {
			
			FileHandle handle = Gdx.files.internal(fileName);
			// The stream is needed only while SCMLReader parses the file and is closed before the
			// loader runs. The loader gets the file itself through handle.file().
			InputStream stream = handle.read();
			data = new SCMLReader(stream).getData();
			StreamUtils.closeQuietly(stream);
			// With an atlas, images are taken from its regions; without one, LibGdxLoader is given
			// the width and height instead.
			if (atlas != null) {
				loader = new LibGdxAtlasLoader(data, atlas);
			} else {
				loader = new LibGdxLoader(data, width, height);
			}
			loader.load(handle.file());
			drawer = new LibGdxDrawer(loader, batch, renderer);

			// pre-fill the player cache with the configured number of players per entity
			SpriterInfoBag bag = SpriterInfoBag.fetch();
			// The entity list is read by reflection from the Data field named entities and cast to
			// List.
			List<Entity> entities = MyClassReflection.getValue(Data.class, "entities", data, List.class);
			Array<Player> temp = new Array<Player>();
			for (Entity e : entities) {
				// Entities with no entry in spriters.txt get one cached player.
				int number = 1;
				for (SpriterInfo info : bag.spriters) {
					if (e.name.equalsIgnoreCase(info.name)) {
						number = info.number;
						break;
					}
				}
				// As with particles, all players are obtained before any is freed, so the cache
				// ends up holding number separate players for this entity.
				for (int i = 0; i < number; i++) {
					temp.add(SpriterPlayerCache.getInstance().obtain(e));
				}
				
				while (temp.size > 0) {
					Player player = temp.pop();
					SpriterPlayerCache.getInstance().free(player);
				}
			}
		}
	}
}
