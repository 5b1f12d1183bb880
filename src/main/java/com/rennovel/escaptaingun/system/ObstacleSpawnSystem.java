/*
 * Spawns the level's obstacles and enemies as the camera climbs the map. Each request is written
 * into the shared ItemHolder.INSTANCE and passed to the BossSpawner registered for its EntityType.
 * A cursor, spawnPosition, moves up the map. Each update drops random obstacles from the current
 * stage's types, runs timed snow, nature and background spawns, and fires team waves as the cursor
 * passes map percentages. When a stage has mini-boss entries, that group is spawned, the camera is
 * halted near it, and the stage advances once the group's types are gone. Past the map end, with
 * no obstacles left, the level boss is spawned once.
 */
package com.rennovel.escaptaingun.system;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.utils.ImmutableArray;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.rennovel.escaptaingun.GameAsset;
import com.rennovel.escaptaingun.Events.ItemHolder;
import com.rennovel.escaptaingun.Items;
import com.rennovel.escaptaingun.PlayerData;
import com.rennovel.escaptaingun.audio.MusicManager;
import com.rennovel.escaptaingun.camera.DeepCamera;
import com.rennovel.escaptaingun.component.ObstacleComponent;
import com.rennovel.escaptaingun.loadData.LevelInfo;
import com.rennovel.escaptaingun.model.EntityType;
import com.rennovel.escaptaingun.system.process.MessageEntitySystem;
import com.rennovel.escaptaingun.system.enemy.BossSpawner;
import com.rennovel.escaptaingun.system.enemy.ObstacleSystem;

import java.util.HashMap;

public class ObstacleSpawnSystem extends MessageEntitySystem {
    /**
     * One cell of the spawnWave grid: column picks the horizontal step and row the vertical step.
     */
    public static final class GridSlot {
        int column;
        int row;
    }

    /**
     * Static, so every instance shares it, and each constructor resets it to 20. It is the
     * distance beyond the top of the view at which spawning triggers.
     */
    private static float spawnMargin;
    /** Danh sách entityType đang hoạt động trong nhóm mini-boss */
    private Array<EntityType> activeGroupTypes = new Array<>();
    /**
     * Shared by all instances; spawnWave obtains slots here and returns every one before it
     * finishes.
     */
    private static Pool<GridSlot> slotPool = new PrefilledPool(40);
    private ImmutableArray<Entity> obstacleEntities;
    /**
     * Keyed by EntityType; registering a second spawner for the same type replaces the first.
     */
    private HashMap<EntityType, BossSpawner> spawnersByType = new HashMap<EntityType, BossSpawner>();
    private DeepCamera camera;
    /**
     * Stage types that sequential spawns pick from; loadStageTypes appends to it, so entries added
     * for earlier stages stay in the list.
     */
    private Array<EntityType> availableTypes;
    /**
     * Seconds until the next background obstacle; it starts at 0, so the first eligible update
     * spawns one at once.
     */
    private float spawnTimer;
    private LevelInfo levelData;
    /**
     * Index of the next team wave. Only this entry is checked, so teams fire in list order and a
     * later team waits behind an earlier one with a larger percent.
     */
    private int levelEventIndex;
    /**
     * Y of the current mini-boss group; the camera is halted once this comes within a quarter
     * viewport above the camera center.
     */
    private float lastSpawnY;
    /**
     * Copy of camera.target taken when a group starts, restored when the group ends.
     */
    private Vector2 savedVelocity;
    /**
     * World-space cursor for the next spawn; its y mostly grows and is reset after each group and
     * for the boss.
     */
    private Vector2 spawnPosition;
    private boolean groupActive;
    private Vector2 tempPosition;
    /**
     * Scratch list for spawnWave, empty between calls.
     */
    private Array<GridSlot> slots;
    /**
     * 1-based stage number, matched against the level field of obstacles and miniBosses entries.
     */
    private int stage = 1;
    private int rowSpacing;  // chiều dài (y) của mỗi stage thường
    private int baseY; // vị trí bắt đầu của map
    /**
     * Keeps the boss branch in update from firing more than once.
     */
    private boolean bossSpawned = false;
    /** Timer riêng cho Snow để luôn tick bất kể có item event hay không */
    private float snowTimer = 0f;
    /** Timer riêng cho lá cây (nature obstacle rơi từ trên trời) */
    private float natureTimer = 0f;
    /** Cache: map này có tuyết không? (set trong loadStageTypes) */
    private boolean hasSnow = false;
    /** Cache: map này có lá cây rơi không? */
    private boolean hasNatureRoi = false;
    /** Timer riêng cho đợt ZB_CHAY_NGANG khi mini-boss đang hoạt động. */
    private float chayNganhTimer;

    /**
     * Drops every registered spawner and returns this for chaining; other state is left as it is.
     */
    public final ObstacleSpawnSystem clear() {
        this.spawnersByType.clear();
        return this;
    }

    /**
     * Reads the level from PlayerData.instance.levelInfo, so that must be set before this runs.
     */
    public ObstacleSpawnSystem(DeepCamera camera) {
        super();
        this.camera = camera;
        spawnMargin = 20;
        this.tempPosition = new Vector2();
        this.slots = new Array<GridSlot>(25);
        this.spawnPosition = new Vector2(0, 0);
        this.savedVelocity = new Vector2();
        Vector2 target = new Vector2();
        this.availableTypes = new Array<EntityType>(10);
        slotPool.free(slotPool.obtain());
        if (levelData != null) baseY += levelData.mapSize;
        this.levelData = PlayerData.instance.levelInfo;
        levelEventIndex = 0;
        // The cursor starts at the top edge of the view.
        spawnPosition.y = camera.position.y + camera.viewportHeight / 2;
        bossSpawned = false;
        stage = 1;
        // Each mini-boss stage is given 200 units, and the rest of the map is split among the
        // other waves using integer division. Example: mapSize 5000 with miniBosses levels [2,2,4]
        // gives countRows 2, so (int)(5000-400) = 4600; with waveCount 5 and stage 1, 4600/(5-1-0)
        // = 1150.
        rowSpacing = (int) (levelData.mapSize - countRows() * 200f) / (levelData.waveCount - 1 - countRowsBelowStage());
        hasSnow = false;
        hasNatureRoi = false;
        loadStageTypes();
    }

    /**
     * Adds between minCoin and maxCoin coins (inclusive) to the holder, then hands it to the
     * matching spawner. If no spawner is registered for the type, nothing is spawned. Callers
     * reuse ItemHolder.INSTANCE, so the holder's contents only hold during this call.
     */
    private void dispatchObstacle(ItemHolder holder) {
        for (int i = MathUtils.random(levelData.minCoin, levelData.maxCoin); i > 0; i--) holder.items.add(Items.COIN);
        if (spawnersByType.containsKey(holder.type)) {
            this.spawnersByType.get(holder.type).spawn(holder);
        }
    }

    /**
     * Places count entities in random, distinct cells of a grid. The local column is the number of
     * vertical rows, and row is the number of cells across. Example: count 9 gives column 3 and
     * row (int)(18/3) = 6, so 9 of 18 cells are filled. Count 5 gives column 2 and row 5.
     */
    private void spawnWave(EntityType type, int count, boolean equalWithCol) {
        int column = Math.max(2, (int) Math.sqrt(count)); // dòng
        int row = Math.max(2, (int) (count * 2f / column));    // cột

        // slot
        for (int i = 0; i < column; i++) {
            for (int j = 0; j < row; j++) {
                // Reuses slots already in the list and takes new ones from the pool only when the
                // list is too short; the loop below returns any extras.
                if ((i * row + j) >= slots.size) {
                    GridSlot slot = slotPool.obtain();
                    slot.column = j;
                    slot.row = i;
                    slots.add(slot);
                } else {
                    this.slots.get((i * row + j)).column = j;
                    this.slots.get((i * row + j)).row = i;
                }
            }
        }
        while (slots.size > row * column) {
            GridSlot slot = slots.removeIndex(slots.size - 1);
            slotPool.free(slot);
        }
        // randomly place slots
        boolean fromLeft = MathUtils.randomBoolean();
        // Each chosen slot is removed and freed, so no two entities share a cell; the size guard
        // stops the loop once the grid runs out.
        for (int count_ = 0; count_ < count; count_++) {
            if (slots.size <= 0) return;
            int slotIndex = MathUtils.random.nextInt(slots.size);
            GridSlot slot = slots.get(slotIndex);
            ItemHolder holder = ItemHolder.INSTANCE.clear();
            if (type == EntityType.ZB_CHAY_NGANG) {
                // ZB_CHAY_NGANG starts off-screen. On the left, x is negative and steps further
                // out per column. On the right, x starts past the camera's right edge. The y value
                // falls in a band from viewportHeight/6 to viewportHeight/6 + viewportHeight/4
                // above the camera center.
                holder.position.set((fromLeft ? -(camera.viewportWidth / row * slot.column + PlayerData.instance.enemyInfoByName.get(type).size / 2) : camera.position.x + camera.viewportWidth / 2 + (camera.viewportWidth / row * slot.column + PlayerData.instance.enemyInfoByName.get(type).size / 2)),
                        camera.position.y + camera.viewportHeight / 6 + MathUtils.random(camera.viewportHeight / 4));
            } else {
                // Other types step right by viewportWidth/row per column from the view's left edge
                // plus half the entity size, with Math.min capping x. Their y steps up one entity
                // size per row from the cursor, with ±30 jitter.
                holder.position.set(Math.min(camera.position.x - camera.viewportWidth / 2 + camera.viewportWidth / row * slot.column + PlayerData.instance.enemyInfoByName.get(type).size / 2, camera.viewportWidth - PlayerData.instance.enemyInfoByName.get(type).size / 2),
                        spawnPosition.y + PlayerData.instance.enemyInfoByName.get(type).size * (slot.row) + MathUtils.random(-30, 30));
            }
            holder.type = type;
            // True for mini-boss grids and runner waves, false for team waves.
            holder.active = equalWithCol;
            dispatchObstacle(holder);
            slotPool.free(slots.removeIndex(slotIndex));
        }

        // Moves the cursor up by the grid height less one row, measured in entity sizes.
        spawnPosition.y += PlayerData.instance.enemyInfoByName.get(type).size * (column - 1);
        spawnPosition.x = MathUtils.random(50, camera.viewportWidth - 50);
        if (equalWithCol) {
            // For these types the camera stop point also moves up by the grid height, so the
            // camera halts only when the top row comes near.
            if (type == EntityType.ZB_CHUI_LUA || type == EntityType.ZB_CHUI_PTN) {
                lastSpawnY += PlayerData.instance.enemyInfoByName.get(type).size * (column - 1);
            }
        }
        while (slots.size > 0) slotPool.free(slots.pop());
    }

    private void loadStageTypes() {
        int size = levelData.obstacles.size;
        for (int i = 0; i < size; i++) {
            if (levelData.obstacles.get(i).level == stage) {
                availableTypes.add(levelData.obstacles.get(i).type);
                // Cache type đặc biệt để spawn rải rác ngẫu nhiên
                if (levelData.obstacles.get(i).type.equals(EntityType.TUYET_NEM_RA)) {
                    hasSnow = true;
                }
                if (levelData.obstacles.get(i).type.equals(EntityType.NATURE_ROI_TREN_TROI_XUONG)) {
                    hasNatureRoi = true;
                }
            }
        }
        // Reset nhóm mini-boss active khi chuyển stage
        activeGroupTypes.clear();
    }

    /**
     * Đếm số `level` DISTINCT trong `miniBosses` có level < đang check.
     */
    private int countRowsBelowStage() {
        // The count only rises when the level differs from the previous entry, so equal levels
        // must be adjacent. For example, levels [1,2,1] count as 3. A level of 0 never counts
        // because lastLevel starts at 0.
        int lastLevel = 0;
        int rowBelow = 0;
        for (int i = 0; i < levelData.miniBosses.size; i++) {
            if (levelData.miniBosses.get(i).level < stage) {
                if (lastLevel != levelData.miniBosses.get(i).level) {
                    rowBelow++;
                    lastLevel = levelData.miniBosses.get(i).level;
                }
            }
        }
        return rowBelow;
    }
    /**
     * Đếm số `level` DISTINCT trong `miniBosses` của toàn map.
     */
    private int countRows() {
        // Same adjacency rule as countRowsBelowStage, applied to every entry.
        int lastLevel = 0;
        int rows = 0;
        for (int i = 0; i < levelData.miniBosses.size; i++) {
            if (lastLevel != levelData.miniBosses.get(i).level) {
                rows++;
                lastLevel = levelData.miniBosses.get(i).level;
            }
        }
        return rows;
    }

    /**
     * Đăng ký spawner cho một hoặc nhiều EntityType.
     */
    public final ObstacleSpawnSystem registerSpawner(BossSpawner spawner) {
        // One spawner can cover several types, and each type maps to the spawner registered for it
        // last.
        for (EntityType type : spawner.getHandledTypes()) {
            this.spawnersByType.put(type, spawner);
        }
        return this;
    }

    // -------------------------------------------------------------------------
    // Engine lifecycle
    // -------------------------------------------------------------------------

    @Override
    public void addedToEngine(Engine engine) {
        super.addedToEngine(engine);
        engine.getSystem(ObstacleSystem.class);
        // A live view of every entity with an ObstacleComponent. Its size decides when a group
        // ends and when the boss appears, so update needs this system to have been added to an
        // engine first.
        this.obstacleEntities = engine.getEntitiesFor(Family.getFor(ObstacleComponent.class));
    }

    // -------------------------------------------------------------------------
    // Update
    // -------------------------------------------------------------------------
    @Override
    public void update(float deltaTime) {
        // The normal spawning branch runs while the cursor is at or below the map end plus
        // spawnMargin and half a viewport; after that, only the boss branch can run.
        if (spawnPosition.y <= baseY + PlayerData.instance.levelInfo.mapSize + spawnMargin + camera.viewportHeight / 2) {
            // # continuous team
            if (!groupActive) {
                // # Tuyết (TUYET_NEM_RA) — spawn rải rác ngẫu nhiên, không phụ thuộc item event
                if (hasSnow) {
                    if (snowTimer > 0) {
                        snowTimer -= deltaTime;
                    } else {
                        ItemHolder holder = ItemHolder.INSTANCE.clear();
                        // Snow enters just outside the left or right edge. With viewportHeight
                        // 800, y runs from about center-247 to center+133.
                        holder.position.set(
                                MathUtils.randomBoolean() ? -10 : camera.viewportWidth + 10,
                                camera.position.y - camera.viewportHeight / 3
                                        + MathUtils.random(20, camera.viewportHeight / 2)
                        );
                        holder.type = EntityType.TUYET_NEM_RA;
                        dispatchObstacle(holder);
                        snowTimer = MathUtils.random(1f, 2.5f); // mỗi 1–2.5 giây rải 1 cụm tuyết
                    }
                }
                // # Lá / hạt (NATURE_ROI_TREN_TROI_XUONG)
                if (hasNatureRoi) {
                    if (natureTimer > 0) {
                        natureTimer -= deltaTime;
                    } else {
                        ItemHolder holder = ItemHolder.INSTANCE.clear();
                        // Nature obstacles fall anywhere from x 50 to viewportWidth-100, in the
                        // same vertical band as snow.
                        holder.position.set(
                                MathUtils.random(50, camera.viewportWidth - 100),
                                camera.position.y - camera.viewportHeight / 3
                                        + MathUtils.random(20, camera.viewportHeight / 2)
                        );
                        holder.type = EntityType.NATURE_ROI_TREN_TROI_XUONG;
                        dispatchObstacle(holder);
                        natureTimer = MathUtils.random(1f, 3.5f);
                    }
                }

                // # spawn obstacle background
                if (spawnTimer > 0) {
                    spawnTimer -= deltaTime;
                } else {
                    // The next background obstacle comes 5 to 9 seconds later. The timer is reset
                    // even when the check below skips this spawn.
                    spawnTimer = 5 + MathUtils.random(4f);
                    ItemHolder holder = ItemHolder.INSTANCE.clear();
                    holder.type = EntityType.OBSTACLE_BACKGROUND;
                    // X is the camera center plus or minus a quarter to half the viewport width,
                    // minus 80; y is the top edge of the view.
                    tempPosition.set(camera.position.x + (MathUtils.randomBoolean() ? 1 : -1) * (camera.viewportWidth / 4 + MathUtils.random(camera.viewportWidth / 4)) - 80,
                            camera.position.y + camera.viewportHeight / 2);
                    // Spawns only when the cursor is more than half a viewport above that point.
                    if (this.spawnPosition.y - this.tempPosition.y > camera.viewportHeight / 2) {
                        holder.position.set(tempPosition);
                        dispatchObstacle(holder);
                    }
                }
                // # spawn sequential obstacle events
                if (spawnPosition.y <= (stage - countRowsBelowStage()) * rowSpacing + baseY + spawnMargin + countRowsBelowStage() * 200f) {
                    // Spawns at most one obstacle per update, and only once the cursor is within
                    // spawnMargin of the view's top, so obstacles appear just off-screen.
                    if (spawnPosition.y - camera.position.y - camera.viewportHeight / 2 <= spawnMargin) {
                        // Random a obstacle type
                        int randomIndex = MathUtils.random.nextInt(this.availableTypes.size);
                        ItemHolder holder = ItemHolder.INSTANCE.clear();
                        holder.type = this.availableTypes.get(randomIndex);
                        holder.position.set(spawnPosition);
                        if (holder.type == EntityType.ZB_CHAY_NGANG) {
                            holder.position.x = MathUtils.randomBoolean() ? (camera.position.x - camera.viewportWidth / 2 - PlayerData.instance.enemyInfoByName.get(EntityType.ZB_CHAY_NGANG).size) : (camera.position.x + camera.viewportWidth / 2 + PlayerData.instance.enemyInfoByName.get(EntityType.ZB_CHAY_NGANG).size);
                            holder.position.y = camera.position.y + camera.viewportHeight / 6 + MathUtils.random(camera.viewportHeight / 4);
                        }
                        dispatchObstacle(holder);
                        // # update next spawn position (based on obstacle type)
                        boolean reduceSpawnY = switch (holder.type) {
                            case HOA_NHA_DAN,
                                 ZB_DUNG_NEM,
                                 ZB_CHUI, ZB_CHUI_TUYET, ZB_CHUI_RUNG, ZB_CHUI_LUA,
                                 HOA_PHUT_KHOI_DOC, HOA_PHUT_KHOI_TRAI, HOA_PHUT_KHOI_PHAI,
                                 NAM, TUYET_NEM_RA,
                                 NATURE_ROI_TREN_TROI_XUONG, U_SUNG, ZB_TAM_NEM3, ZB_CHUI_NUOC -> true;
                            default -> false;
                        };
                        if (reduceSpawnY) {
                            spawnPosition.y += MathUtils.random(100, 250 - PlayerData.instance.levelInfo.levelId * 10);
                        } else {
                            spawnPosition.y += MathUtils.random(0, 200 - PlayerData.instance.levelInfo.levelId * 10);
                        }
                        spawnPosition.x = MathUtils.random(50, camera.viewportWidth - 50);
                    }
                } else {
                    // A mini-boss entry for the new stage is picked up by the block below in the
                    // same update.
                    stage++;
                    loadStageTypes();
                }
                // # spawn obstacle item event
                if (levelEventIndex < levelData.teams.size) {
                    // Example: mapSize 5000 and percent 40 with viewportHeight 800 fire the team
                    // once the cursor reaches baseY + 2000 + 400 + 20. At most one team fires per
                    // update.
                    if (spawnPosition.y >= baseY + (levelData.mapSize / 100f) * levelData.teams.get(levelEventIndex).percent + camera.viewportHeight / 2 + spawnMargin) {
                        if (levelEventIndex < levelData.teams.size) {
                            spawnWave(levelData.teams.get(levelEventIndex).type, levelData.teams.get(levelEventIndex).count, false);
                            levelEventIndex++;
                        }
                    }
                }
            }
            // # spawn mini Boss event
            if (!groupActive) {
                // groupActive is read once before this loop, so every entry whose level matches
                // the stage spawns in the same pass, with each entry moving the cursor further.
                for (int i = 0; i < levelData.miniBosses.size; i++) {
                    // # Save current velocity
                    if (levelData.miniBosses.get(i).level == stage) {
                        // The current camera.target is saved so scrolling can be restored when the
                        // group ends.
                        savedVelocity.set(camera.target);
                        // # spawn mini Boss
                        spawnPosition.y += 200;
                        groupActive = true;
                        activeGroupTypes.add(levelData.miniBosses.get(i).type);
                        if (levelData.miniBosses.get(i).type == EntityType.NAM) {
                            // NAM: xếp thành hai dãy, chéo lên rồi chéo xuống
                            float colSpacing = camera.viewportWidth / (levelData.miniBosses.get(i).count + 1);
                            for (int j = 0; j < levelData.miniBosses.get(i).count; j++) {
                                ItemHolder holder = ItemHolder.INSTANCE.clear();
                                holder.position.set(j * colSpacing + colSpacing / 2, spawnPosition.y);
                                holder.type = EntityType.NAM;
                                dispatchObstacle(holder);
                                this.spawnPosition.y += 30;
                            }
                            for (int j = 0; j < levelData.miniBosses.get(i).count; j++) {
                                ItemHolder holder = ItemHolder.INSTANCE.clear();
                                holder.position.set((j + 1) * colSpacing, spawnPosition.y);
                                holder.type = EntityType.NAM;
                                dispatchObstacle(holder);
                                this.spawnPosition.y -= 30;
                            }
                            spawnPosition.y += PlayerData.instance.enemyInfoByName.get(EntityType.NAM).size + 20 + 30 * levelData.miniBosses.get(i).count;
                        } else {
                            EntityType entityType = levelData.miniBosses.get(i).type;
                            int count = levelData.miniBosses.get(i).count;
                            // Records the group's height so the camera-halt check knows when it is
                            // near.
                            lastSpawnY = spawnPosition.y;
                            // Up to four entities are spread evenly across the view with ±20 x and
                            // ±50 y jitter; larger groups go through the spawnWave grid.
                            if (count <= 4) {
                                float colSpacing = camera.viewportWidth / (count + 1);
                                for (int j = 0; j < count; j++) {
                                    ItemHolder holder = ItemHolder.INSTANCE.clear();
                                    holder.position.set(camera.position.x - camera.viewportWidth / 2 + colSpacing * (j + 1) + MathUtils.random(-20, 20), spawnPosition.y + MathUtils.random(-50, 50));
                                    holder.type = entityType;
                                    holder.active = true;
                                    dispatchObstacle(holder);
                                }
                            } else {
                                spawnWave(entityType, count, true);
                            }
                        }
                    }
                }
            }

            // # Stage/group transition logic — chỉ chạy khi đây là stage có mini-boss
            // (groupActive=true khi có mini-boss cho stage này)
            if (groupActive) {
                // Both exits restore the saved camera target, move the cursor a full viewport plus
                // margin above the camera center, and load the next stage's types.
                if (obstacleEntities.size() == 0) {
                    // Engine đã dọn xong toàn bộ → thoát stage
                    groupActive = false;
                    stage++;
                    camera.target.set(savedVelocity);
                    spawnPosition.y = camera.position.y + camera.viewportHeight + spawnMargin;
                    loadStageTypes();
                } else {
                    // Kiểm tra còn mini-boss thực sự (EntityType khớp activeGroupTypes) không
                    // ZB_CHAY_NGANG đóng vai trò filler, không tính là mini-boss
                    boolean hasMiniBoss = false;
                    int count = obstacleEntities.size();
                    for (int i = 0; i < count; i++) {
                        ObstacleComponent ob = obstacleEntities.get(i).getComponent(ObstacleComponent.class);
                        // NAM and ZB_CHAY_NGANG entities never keep a group open, so a group made
                        // only of those types ends as soon as this check finds none of its other
                        // types.
                        if (ob.name == EntityType.NAM || ob.name == EntityType.ZB_CHAY_NGANG) {
                            continue;
                        }
                        for (int j = 0; j < activeGroupTypes.size; j++) {
                            if (ob.name == activeGroupTypes.get(j)) {
                                hasMiniBoss = true;
                                break;
                            }
                        }
                    }
                    if (!hasMiniBoss) {
                        // Mini-boss đã bị tiêu diệt → thoát stage
                        groupActive = false;
                        stage++;
                        camera.target.set(savedVelocity);
                        spawnPosition.y = camera.position.y + camera.viewportHeight + spawnMargin;
                        loadStageTypes();
                    }
                }
            }
            // Reset scroll khi mini-boss tới camera
            if (groupActive) {
                // Zeroes the target once the group's height comes within a quarter viewport above
                // the camera center; the y != 0 test keeps it from being zeroed again.
                if (camera.target.y != 0 && lastSpawnY <= camera.position.y + camera.viewportHeight / 4) {
                    camera.target.set(0, 0);
                }
                // # spawn ZB_CHAY_NGANG khi mini-boss đang hoạt động trên màn
                // Kiểm tra stage hiện tại có ZB_CHAY_NGANG không
                boolean hasChayNganhInStage = false;
                // Runners appear during a group only if the current stage's mini-boss entries
                // include ZB_CHAY_NGANG.
                for (int i = 0; i < levelData.miniBosses.size; i++) {
                    if (levelData.miniBosses.get(i).level == stage &&
                            levelData.miniBosses.get(i).type == EntityType.ZB_CHAY_NGANG) {
                        hasChayNganhInStage = true;
                        break;
                    }
                }
                if (hasChayNganhInStage) {
                    if (chayNganhTimer > 0) {
                        chayNganhTimer -= deltaTime;
                    } else {
                        chayNganhTimer = MathUtils.random(4.5f, 6f);
                        // Every 4.5 to 6 seconds a wave of 5 to 10 runners is launched, since
                        // MathUtils.random(5) returns 0 to 5 inclusive.
                        spawnWave(EntityType.ZB_CHAY_NGANG, MathUtils.random(5) + 5, true);
                    }
                }
            }
        } else if (obstacleEntities.size() == 0 && !bossSpawned) {
            spawnPosition.y = baseY + PlayerData.instance.levelInfo.mapSize + camera.viewportHeight;
            // The boss goes at the camera's x and at the map end plus a viewport, or at the view's
            // top edge if that is higher.
            spawnPosition.set(camera.position.x, Math.max(spawnPosition.y, camera.position.y + camera.viewportHeight / 2));

            ItemHolder holder = ItemHolder.INSTANCE.clear();
            holder.position.set(spawnPosition);
            holder.type = levelData.boss;
            dispatchObstacle(holder);
            bossSpawned = true;
            // Boss music starts alongside the single boss spawn.
            MusicManager.getInstance().play(GameAsset.MusicName.BOSS_STAGE, 1f);
        }
    }
}
