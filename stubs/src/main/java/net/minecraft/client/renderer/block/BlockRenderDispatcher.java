/* Stand-in for Minecraft's BlockRenderDispatcher: every block state has the same blank model, no quads and a blank particle sprite. */
package net.minecraft.client.renderer.block;

import java.util.List;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.model.data.ModelData;

public class BlockRenderDispatcher {
    private static final TextureAtlasSprite BLANK_SPRITE = new TextureAtlasSprite();
    private static final BakedModel BLANK = new BakedModel() {
        @Override
        public List<BakedQuad> getQuads(BlockState state, Direction side, RandomSource random, ModelData data, RenderType renderType) {
            return List.of();
        }

        @Override
        public TextureAtlasSprite getParticleIcon(ModelData data) {
            return BLANK_SPRITE;
        }
    };

    /**
     * Every state shares the one empty model, where Minecraft returns the state's own baked model.
     */
    public BakedModel getBlockModel(BlockState state) {
        return BLANK;
    }
}
