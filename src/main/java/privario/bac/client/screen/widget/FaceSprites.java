/*
 * Finds, in the block's baked model, the texture drawn on each face. of converts every
 * machine-relative side to a world direction using the facing, then asks find for that face's
 * sprite.
 */
package privario.bac.client.screen.widget;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import privario.bac.sideconfig.RelativeSide;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.model.data.ModelData;

public final class FaceSprites {

    private FaceSprites() {
    }

    public static Map<RelativeSide, TextureAtlasSprite> of(BlockState state, Direction facing) {
        Map<RelativeSide, TextureAtlasSprite> sprites = new EnumMap<>(RelativeSide.class);
        for (RelativeSide relativeSide : RelativeSide.values()) {
            sprites.put(relativeSide, find(state, relativeSide.toDirection(facing)));
        }
        return sprites;
    }

    public static TextureAtlasSprite find(BlockState state, Direction direction) {
        BakedModel model = Minecraft.getInstance().getBlockRenderer().getBlockModel(state);
        // A fixed seed makes models with random variants return the same quads on every call.
        List<BakedQuad> quads =
                model.getQuads(state, direction, RandomSource.create(42L), ModelData.EMPTY, null);
        // When the model has no quads on that face, its particle texture stands in; otherwise the
        // first quad's sprite represents the face.
        if (quads.isEmpty()) {
            return model.getParticleIcon(ModelData.EMPTY);
        }
        return quads.getFirst().getSprite();
    }
}
