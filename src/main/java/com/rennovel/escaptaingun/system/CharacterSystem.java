/*
 * Runs the player's characters as an entity system that also takes touch input and is told when a
 * character component is removed. The touch callbacks only record screen points and flags. In the
 * PLAY state, update reads them each frame to steer every character toward a formation slot around
 * a drag-controlled target. In the same pass it averages living positions into PlayerData, fires
 * weapons through pooled WeaponHolder messages when an obstacle is in range, and revives dead
 * stats once their rage fills. The MOVE_END, FALL and END states, chosen through setState, replace
 * that loop with gather, shrink-and-fade and regroup motions. The characters and obstacles views
 * are set only in addedToEngine, so the system must be in an engine before update or
 * refreshWeaponSprites run.
 */
package com.rennovel.escaptaingun.system;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.utils.ImmutableArray;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.rennovel.escaptaingun.GameAsset;
import com.rennovel.escaptaingun.GameEvent;
import com.rennovel.escaptaingun.GamePooledEngine;
import com.rennovel.escaptaingun.PlayerData;
import com.rennovel.escaptaingun.camera.DeepCamera;
import com.rennovel.escaptaingun.audio.SoundManager;
import com.rennovel.escaptaingun.cache.SpriterPlayerCache;
import com.rennovel.escaptaingun.component.AutoRemoveComponent;
import com.rennovel.escaptaingun.component.AutoStopComponent;
import com.rennovel.escaptaingun.component.BoundComponent;
import com.rennovel.escaptaingun.component.CharacterComponent;
import com.rennovel.escaptaingun.component.DrawableComponent;
import com.rennovel.escaptaingun.component.HazardCollisionComponent;
import com.rennovel.escaptaingun.component.MovementComponent;
import com.rennovel.escaptaingun.component.ObstacleComponent;
import com.rennovel.escaptaingun.component.RemovalComponent;
import com.rennovel.escaptaingun.component.ShadowComponent;
import com.rennovel.escaptaingun.component.SpriterComponent;
import com.rennovel.escaptaingun.component.TextureComponent;
import com.rennovel.escaptaingun.component.TransformComponent;
import com.rennovel.escaptaingun.Events.EffectData;
import com.rennovel.escaptaingun.Events.WeaponHolder;
import com.rennovel.escaptaingun.system.process.MessageEntitySystem;
import com.rennovel.escaptaingun.system.process.RemovalSystem;
import com.rennovel.escaptaingun.weapon.Weapon;
import com.rennovel.escaptaingun.weapon.WeaponBag;
import com.brashmonkey.spriter.Point;
import com.rennovel.escaptaingun.model.CharacterData;

import java.util.HashMap;

/**
 * Each character entity's CharacterComponent points, through its weapon field, at a separate
 * weapon entity. positionWeapon, refreshWeaponSprites, upgradeWeapon and the FALL branch read that
 * entity without a null check, so they expect it to be set the way attachWeapon sets it.
 */
public class CharacterSystem extends MessageEntitySystem implements InputProcessor,
        RemovalSystem.RemovalListener<CharacterComponent>  {
    /**
     * Live Ashley views fetched in addedToEngine; they grow and shrink as matching entities are
     * added or removed, and are null before that call.
     */
    private ImmutableArray<Entity> characters;
    private ImmutableArray<Entity> obstacles;

    /**
     * True between a touch (or a first drag) and touchUp; while true, update steers characters
     * toward cameraTarget instead of letting them drift with the camera.
     */
    private boolean touching;
    /**
     * Set only once a second drag event arrives, so a plain tap never moves cameraTarget by a drag
     * delta.
     */
    private boolean dragged;
    private Vector3 scratchPoint = new Vector3();
    /**
     * Rage added per second to a dead character's stats in tryRevive; boostRage raises it to 10,
     * and nothing in this class sets it back.
     */
    private int rageRate = 1;

    /**
     * Screen coordinates: touchStart holds the newest drag point and touchLast the point already
     * consumed by update, so their difference is the motion since the last PLAY frame.
     */
    private Vector3 touchStart = new Vector3();
    private Vector3 touchLast = new Vector3();

    /**
     * World-space point the formation is built around while touching. It is seeded from the
     * squad's average position on touch, moved by drag deltas and advanced with the camera's
     * scroll speed.
     */
    private Vector2 cameraTarget = new Vector2();

    private DeepCamera camera;
    private GamePooledEngine engine;

    /**
     * PLAY is the normal loop, MOVE_END gathers the squad near the screen centre, FALL shrinks and
     * fades characters until they are removed, and END hides them for a second and then regroups
     * them.
     */
    public static enum State{
        PLAY,
        MOVE_END,
        FALL,
        END
    }
    private State state;
    /**
     * Seconds spent in the current state; setState resets it, and FALL and END time their steps
     * from it.
     */
    private float stateTime;
    /**
     * Maps a weapon type to the region name looked up in the PIPOCHI atlas; the two straight-shot
     * types share one sprite.
     */
    private static HashMap<Weapon.WeaponType, String> weaponRegions = new HashMap<>();

    static {
        weaponRegions.put(Weapon.WeaponType.DAN1THANG, "straight");
        weaponRegions.put(Weapon.WeaponType.DANNHANH, "straight");
        weaponRegions.put(Weapon.WeaponType.DANBANG, "frozen");
        weaponRegions.put(Weapon.WeaponType.DANLASER, "laser");
        weaponRegions.put(Weapon.WeaponType.DANLUA, "flame");
        weaponRegions.put(Weapon.WeaponType.DANPHAOHOA, "firework");
        weaponRegions.put(Weapon.WeaponType.DANTOA, "spread");
    }

    public CharacterSystem(DeepCamera arg_camera, GamePooledEngine arg_engine){
        camera = arg_camera;
        engine = arg_engine;
        // Characters start in the normal play loop; stateTime stays at its default of zero until
        // setState is called.
        state = State.PLAY;
    }


    /**
     * Sends a pooled particle-effect message through the system's dispatch, letting whichever
     * system handles EffectData draw it at the given world point.
     */
    private void spawnParticle(float x, float y, GameAsset.ParticleName particleName){
        EffectData message = EffectData.obtain();
        message.particle = particleName;
        message.x = x;
        message.y = y;
        message.kind = EffectData.EffectKind.PARTICLE;
        dispatch(message);
    }
    /**
     * Acts only when the stats' health is exactly zero, as onRemoved leaves it. Rage then fills at
     * rageRate per second, clamped to maxRage. Once full, a new character with a weapon is spawned
     * and health and rage are reset. For example, with maxRage 5 and the default rate of 1,
     * revival takes five seconds; after boostRage it takes half a second.
     */
    private void tryRevive(float deltaTime, CharacterData characterData, String spriterName, int number, float scaleCharacter, int speed){
        if(characterData.health == 0){
            if(characterData.rage >= characterData.maxRage){
                SoundManager.getInstance().play(GameAsset.SoundName.REVIVE);
                float silverX = 0;
                float silverY = 0;
                // The spawn point is the mean of every character currently in the family, dead or
                // alive. With no characters left, the division by zero size gives NaN coordinates.
                for(int i = 0; i < characters.size(); ++i){
                    Entity characterEntity = characters.get(i);
                    TransformComponent characterTranComp = characterEntity.getComponent(TransformComponent.class);
                    silverX += characterTranComp.pos.x;
                    silverY += characterTranComp.pos.y;

                }
                silverX /= characters.size();
                silverY /= characters.size();
                // Health is restored before spawning so the next frame's call sees nonzero health
                // and does not spawn a second copy.
                characterData.health = characterData.maxHealth;
                // The new character is always created at scale 0.46f, whatever scaleCharacter was
                // passed in.
                attachWeapon(silverX, silverY, spriterName, number, 0.46f, speed);
                characterData.rage = 0;
            }else {
                characterData.rage = Math.min(characterData.maxRage, characterData.rage + rageRate *
                        deltaTime);
            }
        }
    }
    /**
     * Centres the treasure-pickup rectangle horizontally on the character and drops its bottom
     * edge by half the scaled sprite height. With the default width of 200 and pos.x of 300, the
     * rectangle's x becomes 200.
     */
    private static void alignEatRect(Entity character){
        TransformComponent transComp = character.getComponent(TransformComponent.class);
        CharacterComponent chaComp = character.getComponent(CharacterComponent.class);
        SpriterComponent spriComp = character.getComponent(SpriterComponent.class);
        chaComp.recEatTreasure.x = transComp.pos.x - chaComp.recEatTreasure.width/2;
        chaComp.recEatTreasure.y  = transComp.pos.y - spriComp.shape.getBoudingRectangle(null).size.height *
                spriComp.shape.getScale()/2;
    }
    /**
     * Counts down each avoid entry by delta and frees and drops those whose delay has run out. The
     * entries are read from the array that begin() returns, with n captured first, so removing
     * values from avoids inside the loop does not disturb the items still to be read; end() closes
     * the pass.
     */
    private static void tickAvoids(Entity character, float delta){
        CharacterComponent chaComp = character.getComponent(CharacterComponent.class);
        Object[] entities = chaComp.avoids.begin();
        for(int i = 0, n = chaComp.avoids.size; i < n; i++){
            CharacterComponent.EntityAvoid entityAvoid = (CharacterComponent.EntityAvoid) entities[i];
            entityAvoid.delay -= delta;
            if(entityAvoid.delay <= 0){
                entityAvoid.free();
                chaComp.avoids.removeValue(entityAvoid, true);
            }
        }
        chaComp.avoids.end();
    }
    /**
     * Converts a screen point to world space, then spreads characters by their number. x shifts by
     * number times a random 55 to 65, and y always drops by the absolute amount; for number -1 and
     * a draw of 60, the target moves 60 left and 60 down. The resulting point is kept in
     * current_point for the arrival check in the END branch.
     */
    private void moveTowardPoint(Entity character,int x, int y){
        scratchPoint.set(x , y, 0);
        MovementComponent movementComponent = character.getComponent(MovementComponent.class);
        TransformComponent transformComponent = character.getComponent(TransformComponent.class);
        CharacterComponent characterComponent = character.getComponent(CharacterComponent.class);
        Vector3 point = characterComponent.current_point;
        point.set(x , y, 0);
        camera.unproject(point);
        point.x += characterComponent.number * MathUtils.random(55, 65);
        point.y -= Math.abs(characterComponent.number * MathUtils.random(55, 65));
        // Heading at a fixed 500 units per second, plus camera.target, so the motion is measured
        // relative to the scrolling camera. The random offset is redrawn on every call, so the
        // target shifts slightly from frame to frame.
        movementComponent.veloc.set(point.x - transformComponent.pos.x, point.y - transformComponent.pos.y).
                nor().scl(500f).add(camera.target);
    }
    /**
     * Puts the weapon sprite's horizontal centre on the first bone of the character's Spriter
     * shape, with its bottom at the bone's y.
     */
    private static void positionWeapon(Entity character){
        CharacterComponent chaComp =character.getComponent(CharacterComponent.class);
        Entity weaponEntity = chaComp.weapon;
        SpriterComponent spriComp = character.getComponent(SpriterComponent.class);
        Point boneShape = spriComp.shape.getBone(0).position;
        weaponEntity.getComponent(TransformComponent.class).pos.x =
                boneShape.x - weaponEntity.getComponent(TextureComponent.class).width / 2;
        weaponEntity.getComponent(TransformComponent.class).pos.y = boneShape.y;
    }
    /**
     * Creates the character first and picks the weapon sprite from the weapon already stored in
     * that character's stats. The region is scaled to 35 percent. The weapon entity is then linked
     * back through CharacterComponent.weapon, which the per-frame helpers depend on.
     */
    public final void attachWeapon(float x, float y, String spriterName, int number, float scaleCharacter, int speed){
        Entity character = createCharacter(x, y, spriterName, number, scaleCharacter, speed);
        Weapon weapon = character.getComponent(CharacterComponent.class).data.weapon;

        Entity weaponEntity = engine.createEntity();
        DrawableComponent drawcomp    = engine.createComponent(DrawableComponent.class);
        TransformComponent transcomp  = engine.createComponent(TransformComponent.class);
        BoundComponent boundcomp      = engine.createComponent(BoundComponent.class);
        TextureComponent textcomp     = engine.createComponent(TextureComponent.class);

        textcomp.region = GameAsset.getInstance().fetch(GameAsset.TextureAtlasName.PIPOCHI).
                findRegion(weaponRegions.get(weapon.typeWeapon));
        textcomp.width    = textcomp.region.getRegionWidth() * 0.35f;
        textcomp.height   = textcomp.region.getRegionHeight() * 0.35f;
        weaponEntity.add(drawcomp).add(transcomp).add(boundcomp).add(textcomp);
        engine.addEntity(weaponEntity);

        CharacterComponent chraComp = character.getComponent(CharacterComponent.class);
        chraComp.weapon = weaponEntity;
    }
    /**
     * Spawns a throwaway copy of the old weapon sprite that pops up and left (velocity -50, 100
     * with gravity -1000), halts after 0.5 s and fades over 1 s. Only then is the live weapon
     * entity switched to the new weapon's sprite and size. The copy must be taken first, or it
     * would show the new sprite.
     */
    public final void upgradeWeapon(Entity character, Weapon weaponNew){

        CharacterComponent chaComp = character.getComponent(CharacterComponent.class);
        Entity weaponEntity = chaComp.weapon;
        Entity weaponUpEntity = engine.createEntity();
        TransformComponent weaUpTransComp   = engine.createComponent(TransformComponent.class);
        BoundComponent weaUpBoundComp       = engine.createComponent(BoundComponent.class);
        TextureComponent weaUpTextComp      = engine.createComponent(TextureComponent.class);
        DrawableComponent weaUpDrawac       = engine.createComponent(DrawableComponent.class);
        MovementComponent weaUpMoveComp     = engine.createComponent(MovementComponent.class);
        AutoStopComponent weaUpAutoStop     = engine.createComponent(AutoStopComponent.class);
        AutoRemoveComponent weaUpAutoRemove = engine.createComponent(AutoRemoveComponent.class);

        weaUpTransComp.pos.set(weaponEntity.getComponent(TransformComponent.class).pos);
        weaUpTransComp.pos.z = 0.1f;
        weaUpBoundComp.rectangle.set(weaponEntity.getComponent(BoundComponent.class).rectangle);
        weaUpBoundComp.offset.set(weaponEntity.getComponent(BoundComponent.class).offset);
        weaUpTextComp.region = weaponEntity.getComponent(TextureComponent.class).region;
        weaUpTextComp.width  = weaponEntity.getComponent(TextureComponent.class).width;
        weaUpTextComp.height = weaponEntity.getComponent(TextureComponent.class).height;
        weaUpTextComp.offset.set(weaponEntity.getComponent(TextureComponent.class).offset);

        weaUpAutoStop.delay = 0.5f;
        weaUpMoveComp.veloc.set(-50f ,100f);
        weaUpMoveComp.accel.set(0f, -1000f);

        weaUpAutoRemove.delay = 1f;
        weaUpAutoRemove.alphaType = AutoRemoveComponent.ALPHA_DOWN;
        weaUpAutoRemove.downAlpha = 0f;
        weaUpAutoRemove.alphaTime = 1f;

        weaponUpEntity.add(weaUpTransComp).add(weaUpBoundComp).add(weaUpTextComp).add(weaUpDrawac).
                add(weaUpMoveComp).add(weaUpAutoStop).add(weaUpAutoRemove).add(engine.createComponent(ShadowComponent.class));
        weaponUpEntity.getComponent(ShadowComponent.class).scale = 0.5f;

        engine.addEntity(weaponUpEntity);
        BoundComponent charBoundComp = character.getComponent(BoundComponent.class);
        // Particle goes at the centre of the character's bounding rectangle.
        float xp = charBoundComp.rectangle.x + charBoundComp.rectangle.width / 2;
        float yp = charBoundComp.rectangle.y;
        spawnParticle(xp, yp + charBoundComp.rectangle.height / 2, GameAsset.ParticleName.STARCOIN);

        // The stats object is shared with PlayerData, so the new weapon also becomes the weapon a
        // revived character of this name starts with.
        chaComp.data.weapon = weaponNew;
        weaponEntity.getComponent(TextureComponent.class).region = GameAsset.getInstance().fetch(GameAsset.TextureAtlasName.PIPOCHI).
                findRegion(weaponRegions.get(weaponNew.typeWeapon));
        weaponEntity.getComponent(TextureComponent.class).width    = weaponEntity.getComponent(TextureComponent.class).region.
                getRegionWidth() * 0.35f;
        weaponEntity.getComponent(TextureComponent.class).height   = weaponEntity.getComponent(TextureComponent.class).region.
                getRegionHeight() * 0.35f;

        // The bound rectangle is resized to the new sprite size; its position is left as it was.
        weaponEntity.getComponent(BoundComponent.class).rectangle.
                setWidth(weaponEntity.getComponent(TextureComponent.class).width).
                setHeight(weaponEntity.getComponent(TextureComponent.class).height);
        }
    /**
     * Resets the timer so FALL's 0.05 s ticks and END's one-second hidden phase count from the
     * switch.
     */
    public final void setState(State state){
        this.state = state;
        this.stateTime = 0;
    }
    @Override
    public final Class<CharacterComponent> getComponentType() {
        return CharacterComponent.class;
    }

    @Override
    public void addedToEngine(Engine engine) {
        super.addedToEngine(engine);
        // Ashley returns live arrays for these families, so later additions such as revived
        // characters or new obstacles appear without re-querying.
        this.characters = engine.getEntitiesFor(Family.getFor(CharacterComponent.class));
        this.obstacles = engine.getEntitiesFor(Family.getFor(ObstacleComponent.class));
    }
    /**
     * Builds a character entity from a named Spriter entity. The bound box is half the shape's
     * bounding size times the scale, shifted left by half its width so it is centred on x. For a
     * shape 400 wide at scale 0.46, the box is 92 wide with offset -46. Only the names Po, Pi and
     * Chi (any case) get stats and a name. Any other name leaves data unset, which the update loop
     * then reads.
     */
    public final Entity createCharacter(float x, float y, String spriterName, int number, float scaleCharacter, int speed){
        Entity character = engine.createEntity();
        CharacterComponent chaCom = engine.createComponent(CharacterComponent.class);
        BoundComponent boundCom   = engine.createComponent(BoundComponent.class);
        DrawableComponent dra     = engine.createComponent(DrawableComponent.class);
        MovementComponent movCom  = engine.createComponent(MovementComponent.class);
        TransformComponent traCom = engine.createComponent(TransformComponent.class);

        chaCom.number = number;
        chaCom.recEatTreasure.width = 200;
        chaCom.recEatTreasure.height = 200;
        SpriterComponent SpriComp = engine.createComponent(SpriterComponent.class);
        SpriComp.drawer = GameAsset.getInstance().fetch(GameAsset.SpriterName.CHARACTER).drawer;
        SpriComp.shape  = SpriterPlayerCache.getInstance().obtain(
                GameAsset.getInstance().fetch(GameAsset.SpriterName.CHARACTER).data.getEntity(spriterName));
        SpriComp.shape.setScale(scaleCharacter);
        SpriComp.shape.speed = speed;
        traCom.pos.set(x , y, 0);
        // Starts drifting vertically at the camera's scroll speed so a new character keeps pace
        // with the view until input steers it.
        movCom.veloc.set(0,camera.target.y);
        traCom.scale.set(scaleCharacter, scaleCharacter);
        boundCom.rectangle.x = x;
        boundCom.rectangle.y = y;
        boundCom.rectangle.width = SpriComp.shape.getBoundingRectangle(null).size.width * 0.5f * scaleCharacter;
        boundCom.rectangle.height = SpriComp.shape.getBoundingRectangle(null).size.height * 0.5f * scaleCharacter;
        boundCom.offset.x = -boundCom.rectangle.width/2;

        if(spriterName.equalsIgnoreCase("Po")){
            chaCom.data = PlayerData.instance.secondStats;
            chaCom.name = CharacterComponent.CharacterName.PO;
        }else if(spriterName.equalsIgnoreCase("Pi")){
            chaCom.data = PlayerData.instance.playerStats;
            chaCom.name = CharacterComponent.CharacterName.PI;
        }else if(spriterName.equalsIgnoreCase("Chi")){
            chaCom.data = PlayerData.instance.thirdStats;
            chaCom.name = CharacterComponent.CharacterName.CHI;
        }

        ShadowComponent shadowComponent = engine.createComponent(ShadowComponent.class);
        shadowComponent.offsetY = 5f;
        shadowComponent.scale = 3f * scaleCharacter;
        character.add(shadowComponent);
        character.add(SpriComp).add(chaCom).add(boundCom).add(dra).add(movCom).add(traCom).
                add(engine.createComponent(HazardCollisionComponent.class)).add(engine.createComponent(AutoRemoveComponent.class));
        engine.addEntity(character);
        return character;
    }
    /**
     * Reapplies the sprite for each character's current stats weapon, at 35 percent of the region
     * size with a matching bound rectangle. It needs every character to have a weapon entity.
     */
    public final void refreshWeaponSprites(){
        for(int i = 0; i < characters.size(); ++i){
            Entity characterEntity = characters.get(i);
            CharacterComponent characterComp = characterEntity.getComponent(CharacterComponent.class);
            Entity weaponEntity = characterComp.weapon;

            weaponEntity.getComponent(TextureComponent.class).region = GameAsset.getInstance().fetch(GameAsset.TextureAtlasName.PIPOCHI).
                    findRegion(weaponRegions.get(characterComp.data.weapon.typeWeapon));
            weaponEntity.getComponent(TextureComponent.class).width    = weaponEntity.getComponent(TextureComponent.class).region.
                    getRegionWidth() * 0.35f;
            weaponEntity.getComponent(TextureComponent.class).height   = weaponEntity.getComponent(TextureComponent.class).region.
                    getRegionHeight() * 0.35f;

            weaponEntity.getComponent(BoundComponent.class).rectangle.
                    setWidth(weaponEntity.getComponent(TextureComponent.class).width).
                    setHeight(weaponEntity.getComponent(TextureComponent.class).height);

        }
    }

    /**
     * Runs when a character component leaves the engine. It resets the stats' weapon to the first
     * entry of the weapon bag and queues the weapon entity for removal. Setting health to zero
     * lets tryRevive start refilling rage for these stats on the next PLAY frame.
     */
    @Override
    public final void onRemoved(Entity entity) {
        CharacterComponent chaComp = entity.getComponent(CharacterComponent.class);
        chaComp.data.weapon = WeaponBag.getInstance().arrWeapon.first();

        if(chaComp.weapon != null){
           chaComp.weapon.add(engine.createComponent(RemovalComponent.class));
        }

        chaComp.data.health = 0;

        // charactersLost is incremented on every character removal.
        PlayerData.instance.charactersLost++;

    }
    /**
     * Ten times the default rate; applies to every dead character's revival from then on.
     */
    public final void boostRage(){
        this.rageRate = 10;
    }

    @Override
    public boolean keyDown(int keycode) {
        return false;
    }

    @Override
    public boolean keyUp(int keycode) {
        return false;
    }

    @Override
    public boolean keyTyped(char character) {
        return false;
    }

    /**
     * Records the touch in screen space and starts the formation target at the squad's current
     * average position. Returning false lets other input processors see the event too.
     */
    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        touching = true;
        touchLast.set(screenX, screenY, 0);
        touchStart.set(screenX, screenY, 0);
        cameraTarget.set(PlayerData.instance.position.x, PlayerData.instance.position.y);
        return false;
    }

    /**
     * Ends steering. Each character's current_point is zeroed and its velocity set back to the
     * camera's scroll velocity so the squad simply rides along.
     */
    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        touching = false;
        dragged = false;
        for(int i = 0, n = characters.size(); i < n; i++){
            Entity character = characters.get(i);
            MovementComponent movementComponent = character.getComponent(MovementComponent.class);
            CharacterComponent characterComponent = character.getComponent(CharacterComponent.class);

            characterComponent.current_point.set(0,0,0);

            movementComponent.veloc.set(camera.target);
        }
        return false;
    }

    /**
     * A drag with no prior touchDown is treated as the start of a touch. Later drags update only
     * touchStart, leaving touchLast as the point update last consumed, so the next frame measures
     * the full movement since then.
     */
    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        if(!touching){
            touching = true;
            touchStart.set(screenX, screenY, 0);
            touchLast.set(screenX, screenY, 0);
            cameraTarget.set(PlayerData.instance.position.x, PlayerData.instance.position.y);
        }else{
            touchStart.set(screenX, screenY, 0);
            dragged = true;
        }
        return false;
    }

    @Override
    public boolean mouseMoved(int screenX, int screenY) {
        return false;
    }

    @Override
    public boolean scrolled(float amountX, float amountY) {
        return false;
    }

    /**
     * PLAY computes the squad position, handles weapons and revival, then steers; the other states
     * run their own timed motions. No character is created or removed directly within one pass,
     * since removal goes through RemovalComponent.
     */
    @Override
    public void update(float deltaTime) {

        switch (state){
            case PLAY:
                // Sums only living characters so the average that cameraTarget is seeded from
                // follows survivors.
                float sumX = 0;
                float sumY = 0;
                int aliveCount = 0;

                int characterSize1 = characters.size();
                for(int i = 0; i < characterSize1; i++){
                    Entity character = characters.get(i);
                    TransformComponent transformComponent = character.getComponent(TransformComponent.class);
                    CharacterComponent characterComponent = character.getComponent(CharacterComponent.class);
                    if(characterComponent.data.health > 0){
                        sumX += transformComponent.pos.x;
                        sumY += transformComponent.pos.y;
                        aliveCount++;
                    }
                }
                // Averages only characters with hp above zero; when none are alive aliveCount is 0
                // and the float division gives NaN, which is then stored as the squad position.
                PlayerData.instance.position.set(sumX / aliveCount, sumY / aliveCount, 0f);

                // Per-character upkeep runs before firing so the pickup rectangle and weapon
                // sprite match this frame's position.
                int characterSize2 = characters.size();
                for(int i = 0; i < characterSize2; i++){
                    Entity character = characters.get(i);
                    alignEatRect(character);
                    tickAvoids(character, deltaTime);
                    positionWeapon(character);
                    CharacterComponent characterComponent = character.getComponent(CharacterComponent.class);
                    TransformComponent transformComponent = character.getComponent(TransformComponent.class);

                    // Time since the last shot. It is stored back even when no shot is fired, so a
                    // weapon that is ready but waiting for a target fires on the first frame an
                    // obstacle comes into range.
                    float attackDelay = characterComponent.attackDelay + deltaTime;
                    Weapon weapon = characterComponent.data.weapon;

                    if(attackDelay >= weapon.fireRate){
                        float posY = transformComponent.pos.y;
                        float distRange = weapon.range;

                        boolean shouldAttack = false;

                        // A negative range means fire whenever ready. Otherwise some obstacle must
                        // lie strictly above the character and within range: with posY 100 and
                        // range 400, an obstacle at y 300 counts, one at y 500 does not.
                        if(distRange< 0){
                            shouldAttack = true;
                        }else{
                            for(int k = 0, n = obstacles.size(); k < n; k++){
                                TransformComponent obstacleTrans =
                                        obstacles.get(k).getComponent(TransformComponent.class);
                                if(obstacleTrans.pos.y > posY && obstacleTrans.pos.y < posY + distRange){
                                    shouldAttack = true;
                                    break;
                                }
                            }

                        }
                        if(shouldAttack){
                            attackDelay = 0f;

                            float posX = transformComponent.pos.x;
                            // Shots start 100 units above the character's position.
                            float posWeaponY = transformComponent.pos.y + 100;

                            Vector3 position = transformComponent.pos;

                            WeaponHolder weaponHolder = WeaponHolder.obtain();
                            weaponHolder.offset.set(posX, posWeaponY, 1);
                            weaponHolder.weapon = weapon;
                            // The holder gets the character's own transform vector rather than a
                            // copy, so it sees later moves of the character.
                            weaponHolder.position = position;

                            dispatch(weaponHolder);

                            spawnParticle(transformComponent.pos.x + 18f, transformComponent.pos.y + 120f, GameAsset.ParticleName.EFFECTGUN);

                        }
                    }
                    characterComponent.attackDelay = attackDelay;

                }

                //Check Revive
                tryRevive(deltaTime, PlayerData.instance.playerStats, "Pi", 0, 0.46f, 35);
                // Each stats slot revives with its fixed formation number (Pi 0 in the centre, Po
                // -1 on the left, Chi 1 on the right) and its own animation speed.
                tryRevive(deltaTime, PlayerData.instance.secondStats, "Po", -1, 0.46f, 25);
                tryRevive(deltaTime, PlayerData.instance.thirdStats, "Chi", 1, 0.46f, 30);

                int characterSize3 = characters.size();
                if(touching){
                    if(dragged){
                        // startPoint is the newest drag point and lastPoint the previously
                        // consumed one, both converted to world space before subtracting.
                        Vector3 startPoint = new Vector3();
                        startPoint.set(touchStart);
                        camera.unproject(startPoint);
                        Vector3 lastPoint = new Vector3();
                        lastPoint.set(touchLast);
                        camera.unproject(lastPoint);
                        Vector2 dragDelta = new Vector2();

                        dragDelta.set(startPoint.x - lastPoint.x, startPoint.y - lastPoint.y);
                        // A drag that would push cameraTarget past the camera's visible edge pins
                        // it to that edge. With the camera at x 240 and a viewport 480 wide, x
                        // stays within 0 to 480; a drag back toward the inside is applied
                        // normally.
                        if(cameraTarget.x + dragDelta.x < camera.position.x -camera.viewportWidth/2 && dragDelta.x < 0){
                            cameraTarget.x = camera.position.x - camera.viewportWidth/2;
                        }else if(cameraTarget.x + dragDelta.x > camera.position.x + camera.viewportWidth/2 && dragDelta.x > 0){
                            cameraTarget.x = camera.position.x + camera.viewportWidth/2;
                        }else{
                            cameraTarget.x += dragDelta.x;
                        }
                        if(cameraTarget.y + dragDelta.y < camera.position.y -camera.viewportHeight/2 && dragDelta.y < 0){
                            cameraTarget.y = camera.position.y - camera.viewportHeight/2;
                        }else if(cameraTarget.y + dragDelta.y > camera.position.y + camera.viewportHeight/2 && dragDelta.y > 0){
                            cameraTarget.y = camera.position.y + camera.viewportHeight/2;
                        }else {
                            cameraTarget.y += dragDelta.y;
                        }
                    }
                    // The target moves forward at the camera's vertical scroll speed, so holding
                    // still keeps the squad in place on screen rather than in the world.
                    cameraTarget.y += camera.target.y * deltaTime;
                    for(int i = 0; i < characterSize3; i++){
                        Entity character = characters.get(i);
                        CharacterComponent characterComponent = character.getComponent(CharacterComponent.class);
                        MovementComponent movementComponent = character.getComponent(MovementComponent.class);
                        TransformComponent transformComponent = character.getComponent(TransformComponent.class);
                        Vector2 velocity = new Vector2();
                        Vector2 trackXY = new Vector2();

                        // Formation slot: x shifts by 70 per number and y sits 47 above the target
                        // for number 0 and 23 below for number ±1. For a target at (200, 300), Pi
                        // aims at (200, 347) and Po at (130, 277). The slot is then clamped to the
                        // visible viewport.
                        trackXY.set(cameraTarget.x + characterComponent.number * 70,
                                cameraTarget.y - ((characterComponent.number == 0) ? -47 : Math.abs(characterComponent.number) * 23));
                        if (trackXY.x < camera.position.x -camera.viewportWidth/2){
                            trackXY.x = camera.position.x -camera.viewportWidth/2;
                        }else if(trackXY.x > camera.position.x +camera.viewportWidth/2){
                            trackXY.x = camera.position.x +camera.viewportWidth/2;
                        }
                        if (trackXY.y < camera.position.y -camera.viewportHeight/2){
                            trackXY.y = camera.position.y -camera.viewportHeight/2;
                        }else if(trackXY.y > camera.position.y +camera.viewportHeight/2){
                            trackXY.y = camera.position.y +camera.viewportHeight/2;
                        }
                        velocity.set(trackXY.x - transformComponent.pos.x, trackXY.y - transformComponent.pos.y);
                        float distance = velocity.len();
                        // Speed is capped at 500 units per second. When the slot is closer than
                        // one frame's travel, speed becomes distance / deltaTime so the character
                        // lands on it. At 1/60 s a frame travel is about 8.3 units, so a distance
                        // of 5 gives a speed of 300.
                        velocity.nor().scl( distance < 500 * deltaTime ? distance / deltaTime : 500f);
                        // If this frame's step would pass the slot on an axis, the character is
                        // snapped onto it and given the camera's velocity on that axis, so it does
                        // not oscillate around the slot.
                        if(((transformComponent.pos.x + velocity.x * deltaTime > trackXY.x) && velocity.x > 0)
                                || ((transformComponent.pos.x + velocity.x * deltaTime < trackXY.x) && velocity.x < 0)){
                            movementComponent.veloc.x = camera.target.x;
                            transformComponent.pos.x = trackXY.x;
                        }else{
                            movementComponent.veloc.x = velocity.x;
                        }
                        if(((transformComponent.pos.y + velocity.y * deltaTime < trackXY.y) && velocity.y < 0)
                                ||((transformComponent.pos.y + velocity.y * deltaTime > trackXY.y) && velocity.y > 0)){
                            movementComponent.veloc.y = camera.target.y;
                            transformComponent.pos.y = trackXY.y;
                        }else{
                            movementComponent.veloc.y = velocity.y;
                        }
                    }
                    // Marks the current drag point as consumed so the next frame's delta counts
                    // only new movement.
                    touchLast.set(touchStart);
                }else{
                    for(int i = 0; i < characterSize3; i++){
                        MovementComponent movementComponent = characters.get(i).getComponent(MovementComponent.class);
                        movementComponent.veloc.set(camera.target);
                    }
                }
                // With no characters left, this system stops being updated and announces that
                // every character is dead; it runs again only once processing is switched back on.
                if(characters.size() == 0){
                    setProcessing(false);
                    dispatch(GameEvent.CHARACTER_DEATH_ALL);
                }
                break;

            case MOVE_END:
                withVictory(deltaTime);
                break;
            case FALL:
                // The FALL step runs at most once per 0.05 s. It subtracts the current frame's
                // deltaTime from position, scale and alpha, not the 0.05 s that has passed, so the
                // fall goes slower than it would at full rate.
                stateTime += deltaTime;
                if(stateTime >= 0.05f){
                    stateTime = 0;
                    int chasize = characters.size();
                    for(int i = 0; i < chasize; ++i) {
                        Entity character = characters.get(i);
                        alignEatRect(character);
                        tickAvoids(character, deltaTime);
                        positionWeapon(character);
                        ShadowComponent shadComp           = character.getComponent(ShadowComponent.class);
                        CharacterComponent chaComp         = character.getComponent(CharacterComponent.class);
                        SpriterComponent spriComp          = character.getComponent(SpriterComponent.class);
                        DrawableComponent drawChaComp      = character.getComponent(DrawableComponent.class);
                        DrawableComponent drawWeaponComp   = chaComp.weapon.getComponent(DrawableComponent.class);
                        TransformComponent transWeaponComp = chaComp.weapon.getComponent(TransformComponent.class);
                        TransformComponent transComp       = character.getComponent(TransformComponent.class);

                        transComp.pos.y -= deltaTime;
                        shadComp.alpha = 0f;
                        spriComp.shape.setScale(spriComp.shape.getScale() -deltaTime);
                        drawChaComp.color.a -= deltaTime;
                        // A character is queued for removal once it is fully transparent or shrunk
                        // to 0.01. The scale is floored at 0.01 so the shape never reaches zero or
                        // a negative scale.
                        if (drawChaComp.color.a <= 0 || spriComp.shape.getScale() <= 0.01f) {
                            drawChaComp.color.a = 0f;
                            character.add(engine.createComponent(RemovalComponent.class));
                        }
                        if(spriComp.shape.getScale() <= 0.01f){
                            spriComp.shape.setScale(0.01f);
                        }
                        // The weapon fades and shrinks together with its character.
                        drawWeaponComp.color.a = drawChaComp.color.a;
                        transWeaponComp.scale.set(spriComp.shape.getScale(), spriComp.shape.getScale());
                    }
                }
                break;
            case END:
                stateTime += deltaTime;

                // For the first second after entering END, every character is kept invisible.
                // Afterwards each frame makes them visible and walks them to slots at a quarter,
                // half or three quarters of the screen width. All slots share a screen y three
                // quarters of the way down, since screen coordinates grow downward.
                if(stateTime >= 1f){
                    int charasize = characters.size();
                    for(int i = 0; i < charasize; ++i) {
                        Entity character = characters.get(i);
                        alignEatRect(character);
                        tickAvoids(character, deltaTime);
                        character.getComponent(DrawableComponent.class).color.a = 1;
                    }
                    int cha2size = characters.size();
                    for(int i = 0; i < cha2size; ++i){
                        Entity character = characters.get(i);

                        MovementComponent movCom    = character.getComponent(MovementComponent.class);
                        TransformComponent traCom   = character.getComponent(TransformComponent.class);
                        CharacterComponent chaCom   = character.getComponent(CharacterComponent.class);

                        if(chaCom.name == CharacterComponent.CharacterName.PI){
                            moveTowardPoint(character, Gdx.graphics.getWidth() / 2, Gdx.graphics.getHeight() / 2 + Gdx.graphics.getHeight() / 4);
                        }else if(chaCom.name == CharacterComponent.CharacterName.PO){
                            moveTowardPoint(character, Gdx.graphics.getWidth() / 2 -  Gdx.graphics.getWidth() / 4, Gdx.graphics.getHeight() / 2 + Gdx.graphics.getHeight() / 4);
                        }else{
                            moveTowardPoint(character, Gdx.graphics.getWidth() / 2 +  Gdx.graphics.getWidth() / 4, Gdx.graphics.getHeight() / 2 + Gdx.graphics.getHeight() / 4);
                        }
                        // Within 15 units of its slot a character stops completely, unlike
                        // MOVE_END, where it keeps the camera's velocity.
                        if(traCom.pos.dst(chaCom.current_point) <= 15f){
                            movCom.veloc.set(0f, 0f);
                        }
                    }
                }else{
                    int charasize2 = characters.size();
                    for(int i = 0; i < charasize2; ++i) {
                        Entity character = characters.get(i);
                        character.getComponent(DrawableComponent.class).color.a = 0;
                    }
                }
                break;
        }
    }
    /**
     * Gathers every character near the screen centre, spread by formation number with a new random
     * offset each frame. Any character within 15 units of its point is switched to the camera's
     * velocity, so it holds its place on screen.
     */
    private void withVictory(float deltaTime){
        int charasize = characters.size();
        for(int i = 0; i < charasize; ++i) {
            Entity character = characters.get(i);
            alignEatRect(character);
            tickAvoids(character, deltaTime);
            positionWeapon(character);
        }

        // Every character heads for a spot around the screen centre
        int centerX = Gdx.graphics.getWidth() /2;
        // The centre is in screen pixels and is converted to world space for each character below.
        int centerY = Gdx.graphics.getHeight() /2;
        scratchPoint.set(centerX, centerY, 0);

        int cha2size = characters.size();
        for(int i = 0; i < cha2size; ++i){
            Entity character = characters.get(i);

            MovementComponent movCom    = character.getComponent(MovementComponent.class);
            TransformComponent traCom   = character.getComponent(TransformComponent.class);
            CharacterComponent chaCom   = character.getComponent(CharacterComponent.class);

            Vector3 point = chaCom.current_point;

            point.set(centerX, centerY, 0);
            camera.unproject(point);
            point.x += chaCom.number *  MathUtils.random(55, 65);
            point.y -= Math.abs(chaCom.number * MathUtils.random(55, 65));
            movCom.veloc.set(point.x - traCom.pos.x, point.y - traCom.pos.y).
                    nor().scl(500f).add(camera.target);
        }

        // Runs after all headings are set, so an arrived character's camera-matching velocity
        // overrides the heading it was just given.
        int chaSize2 = characters.size();
        for(int i = 0; i < chaSize2; ++i){
            Entity character = characters.get(i);

            MovementComponent movCom    = character.getComponent(MovementComponent.class);
            TransformComponent traCom   = character.getComponent(TransformComponent.class);
            CharacterComponent chaCom   = character.getComponent(CharacterComponent.class);

            if(traCom.pos.dst(chaCom.current_point) <= 15f){
                movCom.veloc.set(camera.target);
            }
        }
    }
}
