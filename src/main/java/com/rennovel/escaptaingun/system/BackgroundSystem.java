/*
 * Builds the level's vertical background out of repeated tiles and places hazard sprites on
 * request. The constructor reads the level's map entry from a JSON resource and disposes the
 * textures of other map entries. It then makes sure this level's texture is live, looks up the
 * hazard regions in the background atlas and stacks three tiles upward. Each frame processEntity
 * tags any background entity lying wholly below the camera for removal, and if that entity is a
 * tile it adds a new tile on top. spawn, reached through BossSpawner for OBSTACLE_BACKGROUND
 * items, adds a hazard entity that is removed the same way but never replaced.
 */
package com.rennovel.escaptaingun.system;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.core.PooledEngine;
import com.badlogic.ashley.systems.IteratingSystem;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonWriter;
import com.badlogic.gdx.utils.reflect.Method;
import com.badlogic.gdx.utils.reflect.ReflectionException;
import com.rennovel.escaptaingun.GameAsset;
import com.rennovel.escaptaingun.MyClassReflection;
import com.rennovel.escaptaingun.PlayerData;
import com.rennovel.escaptaingun.ProguardInterface;
import com.rennovel.escaptaingun.camera.DeepCamera;
import com.rennovel.escaptaingun.component.BackgroundComponent;
import com.rennovel.escaptaingun.component.BackgroundElementComponent;
import com.rennovel.escaptaingun.component.BoundComponent;
import com.rennovel.escaptaingun.component.DrawableComponent;
import com.rennovel.escaptaingun.component.HazardComponent;
import com.rennovel.escaptaingun.component.RemovalComponent;
import com.rennovel.escaptaingun.component.TextureComponent;
import com.rennovel.escaptaingun.component.TransformComponent;
import com.rennovel.escaptaingun.Events.ItemHolder;
import com.rennovel.escaptaingun.model.EntityType;
import com.rennovel.escaptaingun.system.enemy.BossSpawner;

public final class BackgroundSystem extends IteratingSystem implements BossSpawner {
    private PooledEngine engine;
    private DeepCamera camera;
    /**
     * Y where the next tile's bottom edge goes; it starts at 0 and grows by each tile's height
     * minus 10, so consecutive tiles overlap by 10 units.
     */
    private float spawnY;
    private TextureRegion tileRegion;
    private TextureRegion[] hazardRegions;

    public BackgroundSystem(PooledEngine engine, DeepCamera camera) {
        super(Family.getFor(BackgroundComponent.class));
        this.engine = engine;
        this.camera = camera;

        // The level id indexes the maps array directly, so the JSON must hold one entry per level
        // in id order; an id at or past the array size makes get throw.
        Array<BackgroundInfo> maps = BackgroundResource.getInstance().maps;
        BackgroundInfo back = maps.get(PlayerData.instance.levelInfo.levelId);
        for (BackgroundInfo map : maps) {
            // Entries that share this level's background are skipped so its texture survives;
            // every other entry's texture is fetched and disposed only while its GL handle is
            // nonzero, that is, still allocated.
            if (map.background != back.background) {
                Texture temp = GameAsset.getInstance().fetch(map.background);
                if (temp.getTextureObjectHandle() != 0)
                    temp.dispose();
            }
        }
        tileRegion = new TextureRegion(GameAsset.getInstance().
                fetch(back.background));

        // A zero handle means the texture was disposed earlier, for example by this constructor
        // for another level. Texture.reload is not public, so it is invoked through reflection
        // with setAccessible. A failure only prints the stack trace and the tile keeps the
        // disposed texture.
        if (tileRegion.getTexture().getTextureObjectHandle() == 0) {
            Method reload = MyClassReflection.getMethod(Texture.class, "reload", null);
            reload.setAccessible(true);
            try {
                reload.invoke(tileRegion.getTexture(), null);
            } catch (ReflectionException e) {
                e.printStackTrace();
            }
        }

        // One atlas region per hazard name of this level; a level with an empty hazards array
        // yields a zero-length array, which makes spawn do nothing.
        hazardRegions = new TextureRegion[back.hazards.length];
        for (int i = 0; i < hazardRegions.length; i++) {
            hazardRegions[i] = GameAsset.getInstance().fetch(GameAsset.TextureAtlasName.BACKGROUND).
                    findRegion(back.hazards[i]);
        }
        // Three tiles stacked from y = 0 upward; from here on processEntity adds a tile each time
        // one of these leaves the screen.
        spawnTile();
        spawnTile();
        spawnTile();
    }

    private void spawnTile() {
        Entity entity = engine.createEntity();
        BackgroundComponent back = engine.createComponent(BackgroundComponent.class);
        TextureComponent tex = engine.createComponent(TextureComponent.class);
        TransformComponent trans = engine.createComponent(TransformComponent.class);

        DrawableComponent drawable = engine.createComponent(DrawableComponent.class);

        tex.blend = false;
        back.recreate = true;
        tex.region = tileRegion;
        // The tile is scaled to the viewport width, keeping its aspect ratio; a 512x1024 region
        // with a 480-wide viewport gives scale 0.9375 and a 480x960 tile.
        float scale = camera.viewportWidth / tileRegion.getRegionWidth();
        tex.width = tileRegion.getRegionWidth() * scale;
        tex.height = tileRegion.getRegionHeight() * scale;
        trans.pos.x = 0.0F;
        trans.pos.y = spawnY;
        trans.pos.z = 3.0F;
        // Integer division, so an odd region width drops the half unit; the origin uses unscaled
        // region pixels, not the scaled tile size.
        trans.originX = tileRegion.getRegionWidth() / 2;
        trans.originY = tileRegion.getRegionHeight() / 2;
        entity.add(back);
        entity.add(tex);
        entity.add(trans);
        entity.add(drawable);
        engine.addEntity(entity);
        // With the 960-high tile from the example above, spawnY runs 0, 950, 1900, so each new
        // tile starts 10 units below the previous tile's top.
        spawnY += tex.height - 10.0F;
    }

    @Override
    public final Array<EntityType> getHandledTypes() {
        Array<EntityType> entityTypes = new Array<>();
        entityTypes.add(EntityType.OBSTACLE_BACKGROUND);
        return entityTypes;
    }

    @Override
    public final void spawn(ItemHolder holder) {
        // With no hazard regions there is nothing to pick, and nextInt(0) would throw.
        if (hazardRegions.length == 0) {
            return;
        }
        TextureRegion region = hazardRegions[MathUtils.random.nextInt(hazardRegions.length)];
        float x = holder.position.x;
        float y = holder.position.y;

        Entity entity = engine.createEntity();

        BackgroundComponent back = engine.createComponent(BackgroundComponent.class);
        TextureComponent tex = engine.createComponent(TextureComponent.class);
        TransformComponent trans = engine.createComponent(TransformComponent.class);

        DrawableComponent drawable = engine.createComponent(DrawableComponent.class);
        BoundComponent bound = engine.createComponent(BoundComponent.class);
        HazardComponent hazardComponent = engine.createComponent(HazardComponent.class);

        // recreate false makes processEntity only remove the hazard once it is below the screen,
        // without adding a tile in its place.
        back.recreate = false;
        tex.region = region;

        trans.pos.x = x;
        trans.pos.y = y;
        trans.pos.z = 0.0F;

        // Both rectangles use unscaled region pixels and get no position here; the hazard bound
        // keeps the full width but only a third of the height (integer division), and
        // HazardBoundSystem places it each frame.
        bound.rectangle.setWidth(region.getRegionWidth()).
                setHeight(region.getRegionHeight());

        hazardComponent.bound.width = region.getRegionWidth();
        hazardComponent.bound.height = region.getRegionHeight() / 3;

        entity.add(bound);
        entity.add(back);
        entity.add(tex);
        entity.add(trans);
        entity.add(drawable);
        entity.add(hazardComponent);
        entity.add(engine.createComponent(BackgroundElementComponent.class));
        engine.addEntity(entity);
    }


    @Override
    protected final void processEntity(Entity entity, float deltaTime) {
        TransformComponent t = entity.getComponent(TransformComponent.class);
        TextureComponent tex = entity.getComponent(TextureComponent.class);

        // pos.y is treated as the bottom edge, so removal happens once the top edge falls below
        // the camera's bottom; with camera y 1500 and viewport height 800 the bottom is 1100, and
        // a tile at 0 that is 960 high goes.
        if (t.pos.y + tex.height < camera.position.y - (camera.viewportHeight / 2)) {
            entity.add(engine.createComponent(RemovalComponent.class));

            if (entity.getComponent(BackgroundComponent.class).recreate) {
                spawnTile();
            }
        }
    }


    /**
     * One map entry as read from JSON: the tile texture name and the atlas region names of its
     * hazards; Json fills it through reflection via the private constructor.
     */
    static class BackgroundInfo implements ProguardInterface {
        GameAsset.TextureName background;
        String[] hazards;

        private BackgroundInfo() {
        }
    }

    /**
     * Lazily loaded holder for all map entries; the first getInstance parses data/background.txt
     * and later calls return that same object. setElementType tells Json to build BackgroundInfo
     * objects for the maps array.
     */
    static class BackgroundResource implements ProguardInterface {
        private static BackgroundResource instance;
        Array<BackgroundInfo> maps;

        private BackgroundResource() {
        }

        private static BackgroundResource fetch() {
            Json json = new Json(JsonWriter.OutputType.json);
            json.setElementType(BackgroundResource.class, "maps", BackgroundInfo.class);
            return json.fromJson(BackgroundResource.class, Gdx.files.internal("data/background.txt").readString());
        }

        public static final BackgroundResource getInstance() {
            if (instance == null) {
                instance = BackgroundResource.fetch();
            }
            return instance;
        }
    }
}
